package unnamed;

/**
 * Deletes the selected entry of the given DeleteFolderThread's BookmarkManager. The folder is read
 * when run, not when built.
 */
final class ConfirmDeleteAction implements Action {

    private DeleteFolderThread thread;

    ConfirmDeleteAction(DeleteFolderThread source) {
        thread = source;
    }

    public final void execute() {
        BookmarkManager.deleteSelectedEntry(thread.folder);
    }
}
