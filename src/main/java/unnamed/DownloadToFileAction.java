package unnamed;

final class DownloadToFileAction implements Action {
    private BrowserScreen owner;
    private final String url;
    private final String fileName;

    DownloadToFileAction(BrowserScreen owner, String url, String fileName) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
    }

    public final void execute() {
        // The file store is made when the action runs, not when it is created.
        FileConnectionSupport.createFileStore().startDownload(this.url, this.fileName, this.owner.self());
    }
}
