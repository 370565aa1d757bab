package unnamed;

/**
 * Queues the folder of the given DeleteFolderThread with BookmarkManager. The folder is read when
 * run, not when built.
 */
final class ActionItemHandler implements Action {

    private DeleteFolderThread thread;

    ActionItemHandler(DeleteFolderThread source) {
        thread = source;
    }

    public final void execute() {
        BookmarkManager.queue(thread.folder);
    }
}
