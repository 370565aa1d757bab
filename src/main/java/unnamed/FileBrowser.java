/*
 * Browses the device file system through the FileConnection API and lets the user open, save and
 * delete entries and create folders. currentPath starts at ROOT, where reloadDirectory lists the
 * file system roots; changeDirectory appends or strips one path segment and reloads. startDownload
 * and startSave store a file name plus a URL or a byte array, and save fetches or writes them into
 * the current directory. Listing, opening, deleting and saving run on separate threads, and the
 * synchronized methods take this screen's lock around the shared connection field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import com.raltador.AppResources;

public class FileBrowser extends ChatScreen implements Runnable
{
	/**
	 * The buttons are made once here; reloadDirectory later adds save, create-folder and delete
	 * outside the root list and removes them at the root.
	 */
	public FileBrowser()
	{
		currentPath = ROOT;
		setTitle("Pocketdesk");
		setText(Localizer.localize("Menu"));
		setHint(Localizer.localize("Exit"));
		selectButton = new ButtonItem(Localizer.localize("Select"));
		selectButton.setButtonListener(new OpenFileEntryAction(this));
		saveButton = new ButtonItem(Localizer.localize("Save"));
		saveButton.setButtonListener(new SaveFileAction(this));
		deleteButton = new ButtonItem(Localizer.localize("Delete"));
		deleteButton.setButtonListener(new DeleteFileAction(this));
		createFolderButton = new ButtonItem(Localizer.localize("Create folder"));
		createFolderButton.setButtonListener(new CreateFolderAction(this));
	}

	/**
	 * Download mode: save fetches url only when it is non-empty, and saves it as name in the
	 * chosen directory.
	 */
	public final void startDownload(String url, String name, BaseItem bI)
	{
		downloadUrl = url;
	    fileName = name;
	    AppState.getStateHandler().show(this, bI);
	    addCommand(selectButton);
	}

	/**
	 * Keeps the array reference as passed. save writes it only if it is non-empty and no
	 * download URL is set.
	 */
	public final void startSave(String s, byte[] arr, BaseItem bI)
	{
	    fileName = s;
	    fileData = arr;
	    AppState.getStateHandler().show(this, bI);
	    addCommand(selectButton);
	}

	/**
	 * Runs on the thread made by startWorker, so the listing is read away from the caller's
	 * thread.
	 */
	public void run()
	{
		reloadDirectory();
	}

	/**
	 * Always consumes the back key, clearing any loading state left by a download first.
	 */
	public final boolean handleBack()
	{
		hideLoading();
	    goBack();
	    return true;
	}
    
	public final void startWorker()
	{
		// Each call starts a new thread; because reloadDirectory is synchronized, two workers list
		// one after the other.
		workerThread = new Thread(this);
	    workerThread.start();
	}

	/**
	 * Each time the screen is attached, the current directory is listed again.
	 */
	public void onAttach()
	{
		startWorker();
	}

	private void closeStore()
	{
		// If close throws, the error is only logged and the field keeps its old reference.
		if (connection != null)
	    {
	      try
	      {
		        connection.close();
		        connection = null;
	      }
	      catch (IOException ioe)
	      {
		        ioe.printStackTrace();
	      }
	    }
	}

	/**
	 * Rebuilds the list from scratch: reset drops the old rows, then entries are added in the
	 * order the enumeration gives them. At ROOT the roots come from the registry; elsewhere a ".."
	 * row comes first and the directory is opened read-only.
	 */
	private synchronized void reloadDirectory()
	{
		reset();
	    Enumeration enumeration = null;
	    FileConnection directory = null;
	    try
	    {
	      if (ROOT.equals(currentPath))
	      {
	        try
	        {
	          // Any Throwable here leaves enumeration null, so the root list shows no entries.
	          enumeration = FileSystemRegistry.listRoots();
	        }
	        catch  (Throwable th)
	        {
	          enumeration = null;
	        }
	        removeCommand(saveButton);
	        removeCommand(createFolderButton);
	        removeCommand(deleteButton);
	      }
	      else
	      {
	    	  try
	          {
	            directory = (FileConnection)Connector.open(new StringBuffer().append("file://localhost/").append(currentPath).toString(), Connector.READ);
	          }
	          catch  (Throwable th)
	          {
	            // A failed open leaves directory null: only the ".." row is shown, and the buttons
	            // are still added.
	            directory = null;
	          }
	        if (directory != null)
	        {
	          enumeration = directory.list();
	        }
	    	LabelItem li = new LabelItem();
	    	li.setText("..");
	    	li.setIcon(AppResources.listImages[3]);
	    	addItem(li);
	        // Save is offered when there is a non-empty file name or any data array.
	        if ((!TextUtil.isEmpty(fileName)) || (fileData != null))
	        {
	        	addCommand(saveButton);
	         }
	        addCommand(createFolderButton);
	        addCommand(deleteButton);
	      }
	      if (enumeration != null)
	      {
	        while (enumeration.hasMoreElements())
	        {
	          String strElement;
	          // An entry ending in '/' gets the directory icon at index 5; every other entry gets
	          // index 4.
	          if ((strElement = (String)enumeration.nextElement()).charAt(strElement.length() - 1) == '/')
	          {
	        	  LabelItem li = new LabelItem();
	  	    	li.setText(strElement);
	  	    	li.setIcon(AppResources.listImages[5]);
	  	    	addItem(li);
	  	    	continue;
	   	      }
	          LabelItem li = new LabelItem();
	  	    	li.setText(strElement);
	  	    	li.setIcon(AppResources.listImages[4]);
	  	    	addItem(li);
	        }
	      }
	    }
	    catch (IOException ioe)
	    {
	      ioe.printStackTrace();
	    }
	    finally
	    {
	      // Both the shared connection and the local directory handle are closed here, and the
	      // repaint below follows on normal exit and after an IOException.
	      closeStore();
	      try
	      {
	        if (directory != null)
	        {
	          directory.close();
	        }
	      }
	      catch (IOException ioe)
	      {
	        ioe.printStackTrace();
	      }
	    }
	    AppState.getStateHandler().repaint();
	}

	/**
	 * Returns false when permission is denied or when the retry also fails; an existing "Docs" is
	 * retried as "Docs(" plus the formatted time and counter plus ")". The finally closes the
	 * connection on every return path.
	 */
	private synchronized boolean createDirectory(String strName)
	{
	    try
	    {
	        connection = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(currentPath).append(strName).toString(), Connector.WRITE);
  
	        connection.mkdir();
	      }
	      catch (SecurityException  se)
	      {
	    	  se.printStackTrace();
	    	  connection = null;
	    	  return false;
	      }
	      catch (IOException ioe)
	      {
	          // The name is taken: retry with a unique suffix
	          closeStore();
	          try
	          {
	        	  connection = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(currentPath).append(strName).append("(").append(uniqueSuffix()).append(")").toString(), Connector.WRITE);
		          connection.mkdir();
	          }
	          catch (IOException retryError)
	          {
	        	  connection = null;
	        	  return false;
	          }
	      }
	      finally
	      {
	        closeStore();
	      }
	    return true;
	}

	/**
	 * The counter keeps names apart even when two calls get the same formatted time, giving for
	 * example a suffix ending in 1 and then 2. Being static and synchronized, one counter serves
	 * every FileBrowser.
	 */
	private static synchronized String uniqueSuffix()
	{
	    suffixCounter++;
	    return new StringBuffer().append(TimeFormatter.formatDateTime(System.currentTimeMillis(), false, true)).append(suffixCounter).toString();
	}

	/**
	 * At ROOT the argument becomes the whole path and ".." is ignored; elsewhere any other name is
	 * appended as given. For "..", the search for '/' starts before the trailing one: "a/b/" finds
	 * index 1 and becomes "a/", while "a/" finds none and returns to ROOT. The reload runs on the
	 * caller's thread.
	 */
	public final void changeDirectory(String strDirectory)
	{
	    if (currentPath.equals(ROOT))
	    {
	      if (strDirectory.equals("..")){
	    	  return;
	      }
	      currentPath = strDirectory;
	    }
	    else if (strDirectory.equals(".."))
	    {
	      int j;
	      if ((j = currentPath.lastIndexOf('/', currentPath.length() - 2)) != -1){
	        currentPath = currentPath.substring(0, j + 1);
	      }else{
	    	  currentPath = ROOT;
	      }
	    }
	    else
	    {
	        String str = currentPath;
		    currentPath = new StringBuffer().append(str).append(strDirectory).toString();
	     }
	    reloadDirectory();
	}

	public final void activate()
	{
	    // Presses are ignored while loading or when the selection is out of range; selectedDetail
	    // indexes detailItems, whose SelectionState gives the row's index in items.
	    if ((detailItems != null) && (selectedDetail >= 0) && (selectedDetail < detailItems.size()) && (!loading))
	    {
	      SelectionState selection = (SelectionState)detailItems.elementAt(selectedDetail);
	      BaseLayoutItem item;
	      if ((item = (BaseLayoutItem)items.elementAt(selection.getIndex())) instanceof LabelItem)
	      {
	        // The row text is kept in selectedName before the task thread starts, so the task can
	        // read it through getSelectedName.
	        selectedName = ((LabelItem)item).getText();
	        new Thread(new OpenEntryTask(this)).start();
	      }
	    }
	    
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks. It returns null when the file does not
	 * exist or on any exception; the return inside try still runs the finally, which closes the
	 * stream and the shared connection.
	 */
	public final synchronized byte[] readFile(String strName)
	{
	     byte[] d = null;
	     InputStream is = null;
		 try
	      {
	        connection = (FileConnection)Connector.open(new StringBuffer().append("file://localhost/").append(currentPath).append(strName).toString(), Connector.READ);
	        if (connection.exists())
	        {
	          is = connection.openInputStream();
	          ByteArrayOutputStream out = new ByteArrayOutputStream();
	          byte[] b = new byte[1024];
	          int n;
	          for (n = is.read(b); n > -1; n = is.read(b))
	          {
	        	  out.write(b, 0, n);
	          }
	          d = out.toByteArray();
	          out.close();
	          return d;
	        }
	      }
	      catch (Exception  e)
	      {
	    	  e.printStackTrace();
		      d = null;
	      }
	      finally
	      {
	        try
	        {
	          if (is != null)
	          {
	            is.close();
	          }
	        }
	        catch (IOException ioe)
	        {
	          ioe.printStackTrace();
	        }
	        closeStore();
	      }
	      return d;
	}

	private synchronized void writeFile(String s, byte[] d)
	{
	    // Only the base name is used, split at its last dot: "song.mp3" gives "song" and ".mp3". A
	    // leading dot (index 0) is not taken as an extension.
	    String name = baseName(s);
	    String extension = "";
	    int j;
	    if ((j = name.lastIndexOf('.')) > 0)
	    {
	      extension = name.substring(j, name.length());
	      name = name.substring(0, j);
	    }
	    // The test ignores case, so "GAME.JAR" also gets a dot and the localized "Rename" text
	    // after its extension.
	    if ((".jad".equalsIgnoreCase(extension)) || (".jar".equalsIgnoreCase(extension))){
	    	extension = new StringBuffer().append(extension).append(".").append(Localizer.localize("Rename")).toString();
	    }
	    try
	    {
	      connection = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(currentPath).append(name).append(extension).toString(), Connector.WRITE);
	      connection.create();
	    }
	    catch (SecurityException se)
	    {
	      // A denied write leaves connection null, which leads to the subdirectory message below.
	      se.printStackTrace();
	      connection = null;
	    }
	    catch (IOException ioe)
	    {
	      // The name is taken: retry with a unique suffix
	      closeStore();
	      try
	      {
	        connection = (FileConnection)Connector.open(new StringBuffer().append("file:///").append(currentPath).append(name).append("(").append(uniqueSuffix()).append(")").append(extension).toString(), Connector.WRITE);
	        connection.create();
	      }
	      catch (IOException retryError)
	      {
	        connection = null;
	      }
	    }
	    if (connection != null)
	    {
	      OutputStream os = null;
	      try
	      {
	        // reloadDirectory is synchronized on this same screen; Java locks are reentrant, so
	        // calling it from this synchronized method does not block.
	        os = connection.openOutputStream();
	        os.write(d);
	        os.flush();
	        os.close();
	        closeStore();
	        reloadDirectory();
	        String str = Localizer.localize("Save success.");
	        AppResources.dictScreen.show(str);
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	        try
	        {
	          if (os != null)
	          {
	            os.close();
	          }
	        }
	        catch (IOException ioe)
	        {
	          ioe.printStackTrace();
	        }
	        closeStore();
	        String str = Localizer.localize("Save failed.");
	        AppResources.dictScreen.show(str);
	      }
	    }
	    else
	    {
	    	String str = Localizer.localize("Can not save the file in this directory, please store in a subdirectory.");
	    	AppResources.dictScreen.show(str);
	    }
	}

	/**
	 * Keeps the part after the last '/' or '\': "dir/sub\file.txt" gives "file.txt". A name with
	 * neither separator is returned unchanged.
	 */
	private static String baseName(String s)
	{
	    int k = Math.max(s.lastIndexOf('/'), s.lastIndexOf('\\'));
	    return k >= 0 ? s.substring(k + 1) : s;
	}

	public final void saveAsync()
	{
	    SaveThread loader = new SaveThread(this);
	    loader.start();
	}

	/**
	 * A non-empty downloadUrl takes priority over fileData. A null download shows a message, while
	 * an exception is only logged.
	 */
	public final void save()
	{
	    if (!TextUtil.isEmpty(downloadUrl))
	    {
	      System.gc();
	      showLoading();
	      showMessage(Localizer.localize("Downloading file..."));
	      try
	      {
	          byte[] data = HttpFetcher.fetch(downloadUrl);
	          // hideLoading runs only after fetch returns; if fetch throws, the exception is
	          // logged and handleBack also clears the loading state.
	          hideLoading();
	          if (data != null) {
	        	  writeFile(fileName, data);
	        	  return;
	          }
	          String str = Localizer.localize("Download data is empty.");
	          AppResources.dictScreen.show(str);
	      }
	      catch (Exception ioe)
	      {
	        ioe.printStackTrace();
	      }
	    }
	    else if ((fileData != null) && (fileData.length > 0))
	    {
	      // Reached only with a non-empty array; a null or zero-length one falls through to the
	      // message below.
	      System.gc();
	      writeFile(fileName, fileData);
	    }
	    else
	    {
	    	String str = Localizer.localize("Can not be saved.");
	    	AppResources.dictScreen.show(str);
	    }
	}

	/**
	 * Returns createDirectory's result; the listing is not rebuilt here, so the new folder is not
	 * listed until the next reload.
	 */
	public final boolean createFolder(String folderName)
	{
	    return createDirectory (folderName);
	}

	/**
	 * Same guards as activate. It deletes the selected entry on a new thread.
	 */
	static void deleteSelectedAsync(FileBrowser fb)
	{
	    if ((fb.detailItems != null) && (fb.selectedDetail >= 0) && (fb.selectedDetail < fb.detailItems.size()) && (!fb.loading))
	    {
	      SelectionState ss = (SelectionState)fb.detailItems.elementAt(fb.selectedDetail);
	      BaseLayoutItem bl;
	      if ((bl = (BaseLayoutItem)fb.items.elementAt(ss.getIndex())) instanceof LabelItem)
	      {
	        String str = ((LabelItem)bl).getText();
	        new Thread(new StartDeleteTask(fb, str)).start();
	      }
	    }
	}

	static void showCreateFolderForm(FileBrowser fb)
	{
	    // A new form is made each time, with fb registered as its listener.
	    CreateFolderForm form = new CreateFolderForm();
	    form.setListener(fb);
	    AppState.getStateHandler().show(form, fb.self());
	}

	/**
	 * Returns the text that activate last stored, or null before any row has been activated.
	 */
	static String getSelectedName(FileBrowser fb)
	{
	    return fb.selectedName;
	}

	static Object getCurrentItemStub(FileBrowser fb)
	{
	    return null;
	}

	/**
	 * ".." is refused with a message. A name without a trailing '/' is deleted as a file, and any
	 * exception shows the file message; the list is reloaded either way. A name ending in '/' is
	 * deleted only when list("*", true), which includes hidden entries, yields nothing.
	 */
	static void deleteEntry(FileBrowser target, String name)
	{
	    if (!name.equals("..")){
	      if (!name.endsWith("/"))
	      {
	        try
	        {
	        	// This connection stays in the shared field after delete; the reload below closes
	        	// it through closeStore.
	        	target.connection = (FileConnection) Connector.open(new StringBuffer().append("file:///").append(target.currentPath).append(name).toString());
	            target.connection.delete();
	          }
	          catch (Exception e)
	          {
	        	String message = Localizer.localize("Can not delete file.");
		    	AppResources.dictScreen.show(message);
	          }
	        target.reloadDirectory();
	      }
	      else
	      {
	        try
	          {
	            target.connection = (FileConnection)Connector.open(new StringBuffer().append("file://localhost/").append(target.currentPath).append(name).toString());
	            if (target.connection == null)
	            {
	              String message = Localizer.localize("Can not delete folder.");
		    	  AppResources.dictScreen.show(message);
	            }
	            else
	            {
	              // Only empty folders are deleted
	              Enumeration enu;
	              if ((enu = target.connection.list("*", true)) == null)
	              {
	            	  String message = Localizer.localize("Can not delete folder.");
		    		  AppResources.dictScreen.show(message);
	              }
	              else if (!enu.hasMoreElements())
	              {
	                target.connection.delete();
	                // The connection is closed and cleared before the reload, so the finally's
	                // closeStore finds null and does nothing.
	                if (target.connection != null)
	                {
	                	target.connection.close();
	                	target.connection = null;
	                }
	                target.reloadDirectory();
	              }
	              else
	              {
	            	String message = Localizer.localize("Can not delete folder.");
		    	    AppResources.dictScreen.show(message);
	              }
	            }
	          }
	          catch (IOException e)
	          {
	            e.printStackTrace();
	            String message = Localizer.localize("Can not delete folder.");
		    	AppResources.dictScreen.show(message);
	          }
	          finally
	          {
	            target.closeStore();
	          }
	      }
	    }
	    else
	    {
	    	String str = Localizer.localize("Function keys can not be deleted.");
	    	AppResources.dictScreen.show(str);
	    }
	}

	static void deleteEntryAsync(FileBrowser fb, String s)
	{
		// DeleteFileTask runs on its own thread, so the file system work stays off the caller's
		// thread.
		new Thread(new DeleteFileTask(fb, s)).start();
	}

	/**
	 * A non-empty value selects download mode in save.
	 */
	private String downloadUrl;

	/**
	 * Name used by save; writeFile keeps only its base name, so any directory part is dropped.
	 */
	private String fileName;

	private byte[] fileData;

	// Path marker for the list of file system roots
	private static final String ROOT = System.getProperty("file.separator") != null ? System.getProperty("file.separator") : "/";

	/**
	 * Shared by every file operation and thread. Each operation opens into it while it holds this
	 * screen's lock, and closeStore closes and clears it.
	 */
	private FileConnection connection = null;

	private Thread workerThread;

	private ButtonItem saveButton;

	private ButtonItem selectButton;

	private ButtonItem deleteButton;

	private ButtonItem createFolderButton;

	private String selectedName;

	/**
	 * Either ROOT or names joined by changeDirectory; each entry URL is formed by appending the
	 * entry name to it.
	 */
	private String currentPath;

	/**
	 * Only uniqueSuffix changes it, under the class lock.
	 */
	private static int suffixCounter = 0;
	
}
