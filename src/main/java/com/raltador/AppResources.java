/*
 * Loads the application's images from the JAR into fixed-index static arrays and builds the shared
 * screen objects once, so other code can reach them through static fields. init must run after
 * AppState has a state handler, because it registers the message popup with it;
 * BaseMidlet.startApp sets the handler before it calls initialize. showMessage works only after
 * init has created the popup.
 */
package com.raltador;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.AppState;
import unnamed.BookmarkManager;
import unnamed.HistoryScreen;
import unnamed.HomeScreen;
import unnamed.MainMenu;
import unnamed.MainMenuScreen;
import unnamed.MessagePanel;
import unnamed.MessagePopup;
import unnamed.SearchScreen;
import unnamed.SettingsScreen;
import unnamed.SmsSendForm;

/**
 * This class contains the application's images and screens used by the
 * GUI
 */
public final class AppResources {

	/*
	 * Icon data
	 */
    public static Image[] iconImages = new Image[10];    

    /*
     * Icon images
     */
    public static Image[] gridImages = new Image[19];   
    /**
     * listImages slots follow init's load order: 0 inputWrite, 1 google, 2 baidu, 3 dir, 4 file, 5
     * folder.
     */
    public static Image[] listImages = new Image[6];  
    /**
     * Scratch reference reused for each load in init and set back to null after the last one;
     * nothing else in this class reads it.
     */
    private static Image tempImage = null;
	
	/*
	 * Main application screens
	 */
    public static MainMenu homeScreen;
    public static SearchScreen searchScreen;
    public static SettingsScreen settingsScreen;
    public static HistoryScreen historyScreen;
    public static BookmarkManager bookmarkManager;
    public static MainMenuScreen rssScreen;
    public static MessagePanel dictScreen;    
    
    public static SmsSendForm smsForm;
    /**
     * Reachable only through showMessage.
     */
    private static MessagePopup messagePopup;
    
    /**
     * Width in pixels of the selected radio image, set in init; it stays 0 if init has not run or
     * that first load fails.
     */
    public static int radioWidth=0;
	
	/**
	 * All loads share one try block, so an IOException on any file skips every load after it and
	 * leaves those slots null, but the screens below are still built. Indexes are positional:
	 * iconImages 0-3 hold the radio and checkbox states, 4-7 the down, left, right and up arrows,
	 * and 8 the small logo, while slot 9 is not filled here. gridImages 0-18 follow the order of
	 * the loads below.
	 */
	public static void init(){
		
	
		try {
			tempImage = Image.createImage("/radio_selected.png" );
			iconImages[0] = tempImage;	
			radioWidth=tempImage.getWidth();
			
			tempImage = Image.createImage("/radio_unselected.png");
			iconImages[1] = tempImage;	
			tempImage = Image.createImage("/checkbox_selected.png");
			iconImages[2] = tempImage;	
			tempImage = Image.createImage("/checkbox_unselected.png");
			iconImages[3] = tempImage;	
	
			tempImage = Image.createImage("/down.png" );
			iconImages[4] = tempImage;	
			tempImage = Image.createImage("/left.png" );
			iconImages[5] = tempImage;	
			tempImage = Image.createImage("/right.png" );
			iconImages[6] = tempImage;	
			tempImage = Image.createImage("/up.png" );
			iconImages[7] = tempImage;	
			
			tempImage = Image.createImage("/logo16.png" );
			iconImages[8] = tempImage;	
			
			tempImage=Image.createImage("/gridHome.png");
			gridImages[0]= tempImage;
			
			tempImage=Image.createImage("/gridSearch.png");
			gridImages[1]= tempImage;		
			
			tempImage=Image.createImage("/gridBookmark.png");
			gridImages[2]= tempImage;
			
			tempImage=Image.createImage("/gridHistory.png");
			gridImages[3]= tempImage;
					
			tempImage=Image.createImage("/gridWebsite.png");
			gridImages[4]= tempImage;
			
			tempImage=Image.createImage("/gridRSS.png");
			gridImages[5]= tempImage;		
			
			tempImage=Image.createImage("/gridDict.png");
			gridImages[6]= tempImage;
			
			tempImage=Image.createImage("/gridMap.png");
			gridImages[7]= tempImage;
				
			tempImage=Image.createImage("/gridMusic.png");
			gridImages[8]= tempImage;
			
			tempImage=Image.createImage("/gridWeather.png");
			gridImages[9]= tempImage;
			
			tempImage=Image.createImage("/gridBasketball.png");
			gridImages[10]= tempImage;		
			
			tempImage=Image.createImage("/gridBookWall.png");
			gridImages[11]= tempImage;
			
			tempImage=Image.createImage("/gridStock.png");
			gridImages[12]= tempImage;
				
			tempImage=Image.createImage("/gridNewpaper.png");
			gridImages[13]= tempImage;
			
			tempImage=Image.createImage("/gridGame.png");
			gridImages[14]= tempImage;
			
			tempImage=Image.createImage("/gridBlog.png");
			gridImages[15]= tempImage;		
						
			tempImage=Image.createImage("/gridStar.png");
			gridImages[16]= tempImage;
			
			tempImage=Image.createImage("/gridSMS.png");
			gridImages[17]= tempImage;
			
			tempImage=Image.createImage("/gridEmail.png");
			gridImages[18]= tempImage;		
					
			
			
			tempImage=Image.createImage("/inputWrite.png");
			listImages[0]= tempImage;

			tempImage=Image.createImage("/google.png");
			listImages[1]= tempImage;
			
			tempImage=Image.createImage("/baidu.png");
			listImages[2]= tempImage;
			
			tempImage=Image.createImage("/dir.png");
			listImages[3]= tempImage;
			
			tempImage=Image.createImage("/file.png");
			listImages[4]= tempImage;
			
			tempImage=Image.createImage("/folder.png");
			listImages[5]= tempImage;
			
			tempImage=null;
			
		} catch (IOException e) {
			 
			e.printStackTrace();
		} 
		
    	
    	
    	
    	/*
    	 * Initialize screens
    	 */
		homeScreen = new MainMenu();
		
		// Each screen is created once and kept in a static field; calling init again replaces them
		// all with new instances.
		settingsScreen = new SettingsScreen();
    	rssScreen = new MainMenuScreen();
    	searchScreen=new SearchScreen();
		historyScreen = new HistoryScreen();
		bookmarkManager = new BookmarkManager();
		dictScreen = new MessagePanel();
		
		
		new HomeScreen();
		smsForm=new SmsSendForm(null,null);
		
		// The one popup registered here is reused by showMessage for every message.
		messagePopup = new MessagePopup();		
		AppState.getStateHandler().addComponent(messagePopup);
		
	}
	
    /**
     * Null is ignored but an empty string is passed on; calling before init fails on a null
     * messagePopup.
     */
    public static void showMessage(String message) {
    	if (message == null) {
    		return;
    	}
    	messagePopup.show(message);
    }
    
}
