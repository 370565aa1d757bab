package unnamed;

final class FolderAction implements Action {
    private FileBrowser owner;
    private final String name;
    private final String path;

    FolderAction(FileBrowser owner, String name, String path) {
        this.owner = owner;
        this.name = name;
        this.path = path;
    }

    public final void execute() {
        // The target directory is read when the action runs, not when it is created.
        FileConnectionSupport.createFileStore().startDownload(this.name, this.path, this.owner.getCurrentDirectory());
    }
}
