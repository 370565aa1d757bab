package unnamed;

public final class FileConnectionSupport {

    public static boolean isFileSupported() {

        // Without the file connection property, returns false before any class is loaded.
        if(System.getProperty("microedition.io.file.FileConnection.version") == null)
            return false;
        // Both the property and a loadable file store are needed.
        if(createFileStore() == null)
            return false;
        return true;

    }

    // returns null when the file connection API is not available
    public static FileBrowser createFileStore() {

        try {

            // The API class is probed first, so a device without it yields null instead of failing
            // inside FileBrowser.
            Class.forName("javax.microedition.io.file.FileConnection");
            return (FileBrowser) Class.forName("unnamed.FileBrowser").newInstance();

        } catch(Throwable t) {
            return null;
        }
        
    }
}
