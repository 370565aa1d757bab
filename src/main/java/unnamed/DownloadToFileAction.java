package unnamed;

final class DownloadToFileAction implements Action {
    private BrowserScreen owner;
    private final String name;
    private final String path;

    DownloadToFileAction(BrowserScreen owner, String name, String path) {
        this.owner = owner;
        this.name = name;
        this.path = path;
    }

    public final void execute() {
        // The file store is made when the action runs, not when it is created.
        FileConnectionSupport.createFileStore().startDownload(this.name, this.path, this.owner.self());
    }
}
