/*
 * Runs one page load for the owner screen on a background thread. run opens an HTTP POST to the
 * service URL, writes a binary request made of masked tag bytes and length-prefixed strings, then
 * reads a typed reply. For a page reply, parseResponse walks a tagged element stream and lays out
 * text, links, form controls and images into the vectors given by setData, and the image payloads
 * that follow are decoded into the shared image table. Layout methods share a pen position
 * (cursorX, lineBase, lineHeight) kept by newLine, extendLine and getY. Progress and errors go to
 * the owner through updateStatus, and cancel stops work at the next check.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

import com.raltador.HistoryStore;
import com.raltador.HistoryEntry;
import com.raltador.Settings;
import com.raltador.AppResources;

public final class PageLoader implements Runnable {

	/**
	 * Set by cancel and polled after each yield, so a cancelled load stops at its next step;
	 * updateStatus also reports nothing once it is set.
	 */
	private boolean cancelled;

	private String action;

	/**
	 * Screen width less the drawing margin; it is sent to the server and is the wrap limit for all
	 * layout.
	 */
	private int maxWidth;

	private int maxHeight;

	private String method;

	private DataOutputStream output;

	private DataInputStream input;

	private HttpConnection connection;

	private BrowserScreen owner;

	private String status;

	private RecordStore clientStore;

	/**
	 * Horizontal pen position on the current line; zero means the line is still empty, which
	 * several tags test before starting a new line.
	 */
	private int cursorX;

	/**
	 * Top y of the current line, the sum of the heights of all finished lines.
	 */
	private int lineBase;

	/**
	 * Height reserved by the current line; extendLine only grows it, and newLine adds it to
	 * lineBase.
	 */
	private int lineHeight;

	/**
	 * Font height plus 2 pixels, the base unit for text rows, boxes and gaps.
	 */
	private int lineSpacing;

	private int spaceWidth;

	/**
	 * Drawable items in layout order; links, actions and prompts store positions in this vector,
	 * taken as items.size() just before their item is added.
	 */
	private Vector items;

	/**
	 * Focusable entries such as links, selection ranges and field actions, each pointing into
	 * items by index.
	 */
	private Vector elements;

	/**
	 * Image table keyed by name and shared with every ImageItem, so pictures decoded after layout
	 * show up on refresh without laying out again.
	 */
	private Hashtable images;

	private Vector formList;

	/**
	 * True between the open and close of element 17; text is then buffered in inlineText instead
	 * of laid out, and spaces do not move the pen.
	 */
	private boolean inOption;

	private byte align;

	private String cookie;

	/**
	 * Name and value pairs written at the end of the request, last pair first.
	 */
	private Pair[] formParams;

	/**
	 * Colour given to new text labels: 255 while an underlined link font is pushed, 0 otherwise.
	 */
	private int colour;

	private Font font;

	/**
	 * Fonts saved by bold and underline elements, restored by popFont; a new stack is made for
	 * each parseResponse.
	 */
	private Stack fontStack;

	private String title;

	private boolean centered;

	/**
	 * Position in xorKey, kept across every masked byte of the request so the key keeps rotating
	 * between calls.
	 */
	private byte xorIndex;

	/**
	 * Captures the layout limits from the current screen and the owner's font; the request fields
	 * are kept as given until run sends them.
	 */
	public PageLoader(BrowserScreen owner, String action, String method, Pair[] formParams) {
		clientStore = null;
		inOption = false;
		title = "";
		centered = false;
		this.owner = owner;
		title = "";
		cancelled = false;
		this.action = action;
		this.method = method;
		this.formParams = formParams;
		maxWidth = AppState.getScreen().getWidth() - DrawUtil.getMargin();
		maxHeight = AppState.getScreen().getHeight();
		font = owner.font;
		lineHeight = 0;
		lineSpacing = font.getHeight() + 2;
		colour = 0;
		align = 0;
		xorIndex = 0;
		spaceWidth = font.charWidth(' ');
	}

	/**
	 * Hands over the containers that layout fills; items and elements are used without null
	 * checks, so this must be called before run, while formList and images may be null.
	 */
	public final synchronized void setData(Vector items, Vector list, Vector forms, Hashtable images) {
		this.items = items;
		this.elements = list;
		formList = forms;
		this.images = images;
	}

	/**
	 * Sends the request, then reads the reply header and branches on its kind; every failure ends
	 * in the catch block, which reports it, and the finally block closes the streams and trims the
	 * containers.
	 */
	public final void run() {
		if (cancelled) {
			return;
		}
		// Byte count from the reply header; if reading fails later, the catch block skips this
		// many bytes of input before closing.
		int skipSize = 0;
		long t = System.currentTimeMillis();
		try {
			updateStatus(1, 0, null);
			try {
				// Open failures are reported at step 1 and rethrown, so the catch block reports
				// them again at step 16.
				connection = (HttpConnection) Connector.open(AppState.serviceUrl);
			} catch (ConnectionNotFoundException e) {
				updateStatus(1, 0, e);
				throw e;
			} catch (SecurityException e) {
				updateStatus(1, 0, e);
				throw e;
			}
			updateStatus(1, 2, null);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection.setRequestProperty("Connection", "close");
			cookie = owner.clientId;
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			connection.setRequestProperty("X-Wap-Proxy-Cookie", "none");
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setRequestProperty("Accept", "application/octet-stream");
			updateStatus(2, 4, null);
			Thread.yield();
			if (cancelled) {
				return;
			}
			// A missing or empty method becomes get; any value other than get or post is also sent
			// as 0.
			if (method == null || method.equals("")) {
				method = "get";
			}
			output = ((OutputConnection) connection).openDataOutputStream();
			// Two plain bytes open the request; from here each optional field is a masked tag byte
			// followed by its value, strings through writeString and numbers as plain shorts or
			// bytes.
			output.writeByte(1);
			output.writeByte(1);
			writeXorByte(output, (byte) 69);
			writeXorByte(output, (byte) 81);
			writeString(output, AppState.appVersion);
			if (action != null) {
				writeXorByte(output, (byte) 80);
				writeString(output, action);
			}
			if (AppState.userAgent != null) {
				writeXorByte(output, (byte) 82);
				writeString(output, AppState.userAgent);
			}
			if (maxWidth > 0) {
				writeXorByte(output, (byte) 85);
				output.writeShort(maxWidth);
			}
			if (maxHeight > 0) {
				writeXorByte(output, (byte) 86);
				output.writeShort(maxHeight);
			}
			// The level is sent only when it lies in 1 to 100.
			if (Settings.level > 0 && Settings.level <= 100) {
				writeXorByte(output, (byte) 90);
				output.writeByte(Settings.level);
			}
			if (AppState.colorCount > 0) {
				writeXorByte(output, (byte) 87);
				output.writeShort(AppState.colorCount);
			}
			updateStatus(2, 6, null);
			writeXorByte(output, (byte) 89);
			if (method.equalsIgnoreCase("get")) {
				output.writeByte(0);
			} else if (method.equalsIgnoreCase("post")) {
				output.writeByte(1);
			} else {
				output.writeByte(0);
			}
			if (!AppState.isColor) {
				writeXorByte(output, (byte) 101);
			}
			if (!Settings.loadPictures) {
				writeXorByte(output, (byte) 102);
			}
			// A masked -1 closes the header fields; the form pairs follow, and a masked 26 ends
			// the request.
			writeXorByte(output, (byte) -1);
			if (formParams != null) {
				for (int i = formParams.length - 1; i >= 0; i--) {
					writeXorByte(output, (byte) 103);
					writeString(output, formParams[i].first);
					writeString(output, formParams[i].second);
				}
			}
			writeXorByte(output, (byte) 26);
			output.flush();
			updateStatus(2, 8, null);
			if (cancelled) {
				return;
			}
			// The owner is reset only after the request has been flushed, before the reply headers
			// are read.
			owner.resetForLoader();
			Thread.yield();
			if (cancelled) {
				return;
			}
			// Keeps the session token from Set-Cookie up to the next ';' or the end: "a=1;
			// JSESSIONID=abc; Path=/" gives "JSESSIONID=abc", which is stored and later sent back
			// as the Cookie header.
			String str = connection.getHeaderField("Set-Cookie");
			if (str != null) {
				String id = null;
				String cook = str;
				int i = str.indexOf("JSESSIONID=");
				if (i != -1) {
					int j = cook.indexOf(';', i);
					if (j == -1) {
						id = cook.substring(i);
					} else {
						id = cook.substring(i, j);
					}
				}
				if (id != null && !id.equals("")) {
					// The token is saved as UTF in record 1; setRecord throws
					// InvalidRecordIDException when that record does not exist yet, and addRecord
					// then creates it.
					clientStore = RecordStore.openRecordStore("raltaDorClientID", true);
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bo);
					dos.writeUTF(id);
					dos.flush();
					byte[] arr = bo.toByteArray();
					try {
						clientStore.setRecord(1, arr, 0, arr.length);
					} catch (InvalidRecordIDException ex) {
						clientStore.addRecord(arr, 0, arr.length);
					}
					owner.clientId = id;
					dos.close();
					bo.close();
					clientStore.closeRecordStore();
				}
			}
			String type = ((ContentConnection) connection).getType();
			// Only an octet-stream content type, compared trimmed and in lower case, is read; any
			// other type asks the owner to reconnect and throws into the catch block.
			if (type != null && !"".equals(type) && "application/octet-stream".equals(type.trim().toLowerCase())) {
				String ce = connection.getHeaderField("Content-Encoding");
				if (ce != null) {
					// A gzip encoding wraps the stream in InflateStream; any other encoding is
					// read as raw bytes.
					if (ce.indexOf("gzip") >= 0) {
						input = new DataInputStream(new InflateStream(((InputConnection) connection).openInputStream(), 1024, 1, true));
					} else {
						input = new DataInputStream(((InputConnection) connection).openInputStream());
					}
				} else {
					input = new DataInputStream(((InputConnection) connection).openInputStream());
				}
				updateStatus(2, 100, null);
				updateStatus(16, 0, null);
				Thread.yield();
				if (cancelled) {
					return;
				}
				// The reply header is an int skip size, a size type and a content type; only size
				// type 1 is handled, where content 2 shows error text, 3 offers a download and 1
				// carries a page.
				skipSize = input.readInt();
				byte sizeType = input.readByte();
				byte contentType = input.readByte();
				if (sizeType == 1) {
					if (contentType == 2) {
						String text = input.readUTF();
						owner.showMessage(Localizer.localize("Error"));
						layoutText(text, null);
					} else if (contentType == 3) {
						String url = input.readUTF();
						String fileName = input.readUTF();
						owner.confirmDownload(url, fileName);
					} else if (contentType == 1) {
						String url = input.readUTF();
						owner.setUrl(url);
						// A page brings its URL, the body length and an image count; the body is
						// read through CountingInputStream so parseResponse can report progress by
						// bytes read.
						int dataLen = input.readInt();
						int imageCount = input.readUnsignedShort();
						if (dataLen > 0) {
							parseResponse(new CountingInputStream(input, (byte) 3), dataLen);
						}
						if (imageCount > 0) {
							int currentImage = skipSize;
						}
						status = BaseItem.statusMessages[4];
						int currentImage;
						// currentImage runs from 1 to imageCount, so progress for image 2 of 4 is
						// 2 * 100 / 4 = 50.
						for (currentImage = 0; ++currentImage <= imageCount; ) {
							updateStatus(64, currentImage * 100 / imageCount, null);
							Thread.yield();
							if (cancelled) {
								return;
							}
							int byteCount = input.readInt();
							String imageName = input.readUTF();
							// An entry with a size of zero or less carries only its name and no
							// data.
							if (byteCount <= 0) {
								continue;
							}
							byte[] data = readBytes(input, byteCount, 64);
							Thread.yield();
							// After a cancel the entry is dropped, and the check at the top of the
							// loop then returns.
							if (cancelled) {
								continue;
							}
							try {
								Image img = Image.createImage(data, 0, data.length);
								Thread.yield();
								if (cancelled) {
									continue;
								}
								if (images == null) {
									images = new Hashtable();
									images.put(imageName, img);
									ImageItem ii = new ImageItem(images, imageName, 0, 0, img.getWidth(), img.getHeight());
									items.addElement(ii);
								}
								// Stored under its name so the ImageItem objects made during
								// layout can draw it once the screen refreshes.
								images.put(imageName, img);
								AppState.getScreen().refresh();
							} catch (IllegalArgumentException e2) {
								// Data that cannot be decoded is logged and that image is skipped.
								e2.printStackTrace();
							}
						}
						// Only a page reply is added to history.
						addToHistory();
					}
					updateStatus(64, 100, null);
					long e = System.currentTimeMillis();
					System.out.println("Time=" + (e - t) + "ms " + (e - t) / 1000 + "m");
				}
			} else {
				owner.confirmReconnect();
				throw new IOException("Error:" + type);
			}
		} catch (Throwable th) {
			System.gc();
			updateStatus(16, 100, th);
			try {
				if (input != null) {
					input.skip(skipSize);
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			th.printStackTrace();
			return;
		} finally {
			// Runs after early returns too; trimming frees the spare capacity in the filled
			// containers.
			closeStreams();
			if (items != null) {
				items.trimToSize();
			}
			if (elements != null) {
				elements.trimToSize();
			}
			if (formList != null) {
				formList.trimToSize();
			}
		}
	}

	/**
	 * Records the last title read from element 25 with the requested action as its URL; nothing is
	 * stored when the action is null or empty.
	 */
	private void addToHistory() {
		if (action != null && !"".equals(action)) {
			HistoryEntry entry = new HistoryEntry();
			entry.setTitle(title);
			entry.setUrl(action);
			HistoryStore.add(entry);
		}
	}

	/**
	 * Only sets the flag; the connection stays open, so a blocked read ends only when it returns.
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Closes output, input and connection in that order inside one try, so an IOException from one
	 * close leaves the later ones unclosed.
	 */
	private void closeStreams() {
		try {
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
			if (connection != null) {
				((Connection) connection).close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Reads the tagged page stream and lays out its items until the end tag (26).
	private void parseResponse(CountingInputStream in, int dataLen) throws IOException {
		// Attribute slots: five strings, four unsigned shorts, two bytes and two flags.
		String[] attr = new String[5];
		int[] iattr = new int[4];
		byte[] battr = new byte[2];
		boolean[] attrs = new boolean[2];
		FormRequest form = null;
		SelectionRange comp = null;
		ChoiceGroup chGroup = null;
		String optionText = "";
		String valueName = null;
		boolean isSelected = false;
		PageLink command = null;
		fontStack = new Stack();
		DataInputStream din = new DataInputStream(in);
		boolean linkBlock = false;
		String inlineText = "";
		while (true) {
			Thread.yield();
			if (cancelled) {
				return;
			}
			// Percent of the body read so far, for example 300 of 1200 bytes gives 25; the caller
			// passes only a positive dataLen.
			updateStatus(16, in.count * 100 / dataLen, null);
			byte b = din.readByte();
			// A code of 60 or more means an attribute list follows, ended by -1, and 60 is
			// subtracted to get the element code; tag 82 fills attr[2] and tag 86 fills iattr[1].
			// The slots are cleared only here, so an element with no list sees the previous
			// element's values.
			if (b >= 60) {
				b = (byte) (b - 60);
				attr = new String[5];
				iattr = new int[4];
				battr = new byte[2];
				attrs = new boolean[2];
				byte i;
				while ((i = din.readByte()) != -1) {
					if (i >= 80 && i <= 84) {
						byte index = (byte) (i - 80);
						String value = din.readUTF();
						if (index >= 0 && index < attr.length) {
							attr[index] = value;
						}
					} else if (i >= 85 && i <= 88) {
						byte index = (byte) (i - 85);
						int value = din.readUnsignedShort();
						if (index >= 0 && index < iattr.length) {
							iattr[index] = value;
						}
					} else if (i >= 89 && i <= 90) {
						byte index = (byte) (i - 89);
						byte value = din.readByte();
						if (index >= 0 && index < battr.length) {
							battr[index] = value;
						}
					} else if (i >= 101 && i <= 102) {
						byte index = (byte) (i - 101);
						if (index >= 0 && index < attrs.length) {
							attrs[index] = true;
						}
					}
				}
			}
			// Text content
			if (b == 24) {
				String str = din.readUTF();
				if (str != null) {
					if (chGroup != null) {
						optionText = str;
						continue;
					}
					if (inOption) {
						if (str != null && !"".equals(str)) {
							inlineText = str;
						}
						continue;
					}
					layoutText(str, command == null ? comp : command);
				}
				continue;
			}
			// Space
			if (b == 32 && !inOption) {
				if (cursorX > 0) {
					cursorX += spaceWidth;
				}
				continue;
			}
			// A negative code closes the element of the same number, so -3 closes a link opened by
			// 3.
			boolean isOpen = b >= 0;
			if (!isOpen) {
				b = (byte) (-b);
			}
			int choiceHeight;
			switch (b) {
				case 2:
					// Controls read later join this form; closing it clears form, so later
					// controls join no form.
					if (isOpen) {
						form = new FormRequest(attr[0], battr[0] != 0, attr[1], attr[2]);
						if (formList != null) {
							formList.addElement(form);
						}
					} else {
						form = null;
					}
					break;
				case 3:
					// A link without a target leaves nothing; opening one while another is open
					// flushes the old one first, and each open pushes the underline font that
					// addItem pops.
					if (isOpen) {
						String action = attr[0];
						byte linkType = battr[0];
						if (action != null) {
							if (command != null) {
								addItem(command);
							}
							command = new PageLink(action, linkType);
							pushUnderlineFont();
						}
					} else if (command != null) {
						addItem(command);
						command = null;
					}
					break;
				case 4:
					byte buttonType = battr[0];
					String fieldName = attr[1];
					String fieldValue = attr[2];
					byte checkType = battr[1];
					// Text and password fields: the width is 20 columns unless iattr[0] is at
					// least 20, the maximum length is iattr[1] or -1, and battr[1] equal to 1 asks
					// for numeric input.
					if (buttonType == 6 || buttonType == 8) {
						int size = 20;
						int maxLength = -1;
						if (iattr[0] > 0 && iattr[0] > 19) {
							size = iattr[0];
						}
						if (iattr[1] > 0) {
							maxLength = iattr[1];
						}
						if (fieldValue == null) {
							fieldValue = "";
						}
						addTextField(fieldName, fieldValue, 1, size, maxLength, buttonType == 8 ? TextField.PASSWORD : (checkType != 1) ? TextField.ANY : TextField.NUMERIC, form);
					} else if (buttonType == 1) {
						if (fieldValue == null) {
							fieldValue = "";
						}
						CheckItem cb = new CheckItem(fieldName, fieldValue, attrs[0]);
						if (form != null) {
							form.addField(cb);
						}
						// The action takes items.size() before the box item is added, so it points
						// at that box.
						elements.addElement(new CheckAction(cb, items.size()));
						// The box side is radioWidth but at least lineSpacing, with 4 pixels on
						// each side; radioWidth 10 and lineSpacing 14 give a 14-pixel box.
						choiceHeight = AppResources.radioWidth;
						if (choiceHeight <= lineSpacing) {
							choiceHeight = lineSpacing;
						}
						cursorX += 4;
						if (choiceHeight > maxWidth - cursorX) {
							newLine(choiceHeight);
						} else {
							extendLine(choiceHeight);
						}
						items.addElement(new MaskedTextItem(cb, cursorX, getY(choiceHeight, true), choiceHeight, choiceHeight, 0, null));
						cursorX += choiceHeight + 4;
					} else if (buttonType == 2) {
						if (fieldValue == null) {
							fieldValue = "";
						}
						RadioItem rb = new RadioItem(form, fieldName, fieldValue, attrs[0]);
						if (form != null) {
							form.addRadio(rb);
						}
						elements.addElement(new CheckAction(rb, items.size()));
						choiceHeight = AppResources.radioWidth;
						if (choiceHeight <= lineSpacing) {
							choiceHeight = lineSpacing;
						}
						cursorX += 4;
						if (choiceHeight > maxWidth - cursorX) {
							newLine(choiceHeight);
						} else {
							extendLine(choiceHeight);
						}
						items.addElement(new MaskedTextItem(rb, cursorX, getY(choiceHeight, true), choiceHeight, choiceHeight, 0, null));
						cursorX += choiceHeight + 4;
					} else if (buttonType == 3 || buttonType == 4) {
						SettingItem item = null;
						if (buttonType == 4) {
							if (fieldValue == null || fieldValue.length() == 0) {
								fieldValue = Localizer.localize("Reset");
							}
						} else {
							if (fieldValue == null || fieldValue.length() == 0) {
								fieldValue = Localizer.localize("Submit");
							}
							item = new SettingItem(fieldName, fieldValue, false);
							if (form != null) {
								form.addField(item);
							}
						}
						SelectionRange range = new SelectionRange(form, item, null);
						cursorX = layoutText(fieldValue, range) + spaceWidth + (4 + 4 + 12);
						int size = font.stringWidth(fieldValue) + spaceWidth + (4 + 4 + 12);
						if (size > maxWidth - cursorX) {
							if (cursorX > 0) {
								newLine(lineSpacing + 10);
							}
						}
						elements.addElement(range);
						comp = null;
					} else if (buttonType == 5 || buttonType == 11) {
						if (form != null) {
							if (fieldValue == null) {
								fieldValue = "";
							}
							if (fieldName == null) {
								fieldName = "";
							}
							if (buttonType == 11) {
								if (attrs[0]) {
									form.addField(new SettingItem(fieldName, fieldValue, true, true));
								} else {
									form.addField(new SettingItem(fieldName, fieldValue, true));
								}
							} else {
								form.addField(new SettingItem(fieldName, fieldValue, true));
							}
						}
					} else if (buttonType == 7) {
						if (fieldName == null) {
							fieldName = "";
						}
						if (fieldValue == null) {
							fieldValue = "button";
						}
						SettingItem button = new SettingItem(fieldName, fieldValue, false);
						if (form != null) {
							form.addField(button);
						}
						SelectionRange range = new SelectionRange(form, button, null);
						cursorX = layoutText(fieldValue, range) + spaceWidth + (4 + 4 + 12);
						if (font.stringWidth(fieldValue) + spaceWidth + (4 + 4 + 12) > maxWidth - cursorX) {
							if (cursorX > 0) {
								newLine(lineSpacing + 10);
							}
						}
						elements.addElement(range);
						comp = null;
					} else if (buttonType == 9) {
						if (fieldName == null) {
							fieldName = "";
						}
						SettingItem s1 = new SettingItem(fieldName, null, false);
						SettingItem s2 = new SettingItem(fieldName, null, false);
						if (form != null) {
							form.addField(s1);
							form.addField(s2);
						}
						SelectionRange s = new SelectionRange(form, s1, s2);
						elements.addElement(s);
						addImage(attr, iattr, s);
						comp = null;
					}
					break;
				case 5:
					if (isOpen) {
						chGroup = new ChoiceGroup(attr[1], attrs[0]);
					} else {
						// Closing the select sizes its box from the widest option title, capped at
						// maxWidth - radioWidth + 4, plus radioWidth + 4: with maxWidth 170,
						// radioWidth 10 and a widest title of 80 the box is 94 wide.
						chGroup.getItems().trimToSize();
						if (form != null) {
							form.addField(chGroup);
						}
						elements.addElement(new ChoiceForm(chGroup, items.size(), font));
						int choiceWidth = 0;
						Enumeration enumeration = chGroup.getItems().elements();
						while (enumeration.hasMoreElements()) {
							int titleWidth = font.stringWidth(((SelectableItem) enumeration.nextElement()).getTitle());
							if (titleWidth > choiceWidth) {
								choiceWidth = titleWidth;
								if (titleWidth > maxWidth - AppResources.radioWidth + 4) {
									choiceWidth = maxWidth - AppResources.radioWidth + 4;
									break;
								}
							}
						}
						int w = choiceWidth + (AppResources.radioWidth + 4);
						if (w > maxWidth - cursorX) {
							newLine(lineSpacing + 2 + 1);
						} else {
							extendLine(lineSpacing + 2 + 1);
						}
						items.addElement(new MaskedTextItem(chGroup, cursorX, getY(lineSpacing + 2, true), w, lineSpacing + 2, 0, null));
						cursorX += w + 5;
						newLine(3);
						chGroup = null;
						optionText = null;
					}
					break;
				case 6:
					// The value and selected flag wait until the option closes, when the buffered
					// option text is added with them.
					if (isOpen) {
						valueName = attr[2];
						isSelected = attrs[0];
					} else {
						if (chGroup != null) {
							if (optionText == null) {
								optionText = "";
							}
							chGroup.getItems().addElement(new SelectableItem(chGroup, optionText, valueName != null ? valueName : "", isSelected));
						}
						valueName = null;
					}
					break;
				case 7:
					// The image is attached to the open link, if any, through its index.
					addImage(attr, iattr, command);
					break;
				case 8: {
					// A text area defaults to 3 rows of 30 columns.
					int rows = 3;
					int columns = 30;
					if (iattr[0] > 0) {
						columns = iattr[0];
					}
					if (iattr[1] > 0) {
						rows = iattr[1];
					}
					addTextField(attr[1], attr[2], rows, columns, -1, TextField.ANY, form);
					break;
				}
				case 10:
					// Opens a selection range; type 3 adds a submit field to the form, and the
					// range is registered only when it closes. Both open and close start a new
					// line if the current one has content.
					if (isOpen) {
						String name = attr[1];
						String value = attr[2];
						byte stype = battr[0];
						SettingItem button = null;
						if (stype == 3) {
							button = new SettingItem(name, value, false);
							if (form != null) {
								form.addField(button);
							}
						}
						comp = new SelectionRange(form, button, null);
						if (cursorX > 0) {
							newLine(lineSpacing + 2);
						}
					} else if (comp != null) {
						elements.addElement(comp);
						comp = null;
						if (cursorX > 0) {
							newLine(lineSpacing + 2);
						}
					}
					break;
				case 11:
					if (isOpen) {
						// Unlike element 2, the close of this form does nothing, so form stays
						// set.
						form = new FormRequest(attr[0], battr[0] != 0, null, attr[2]);
						if (formList != null) {
							formList.addElement(form);
						}
					}
					break;
				case 15:
					if (!isOpen && cursorX > 0) {
						newLine(2);
					}
					break;
				case 16:
					// Marks the next element 17 to end as a link rather than a selection range.
					linkBlock = true;
					break;
				case 17:
					if (isOpen) {
						inOption = true;
						if (!linkBlock) {
							pushUnderlineFont();
						}
					} else {
						// On close the buffered text becomes either a selection range with an
						// empty field or a link with an empty target, under the underline font
						// that popFont then restores.
						if (!linkBlock) {
							SettingItem txt = new SettingItem("", "", false);
							if (form != null) {
								form.addField(txt);
							}
							SelectionRange range = new SelectionRange(form, txt, null);
							cursorX = layoutText(inlineText, range);
							elements.addElement(range);
							comp = null;
						} else {
							PageLink backLink = new PageLink("", (byte) 1);
							pushUnderlineFont();
							cursorX = layoutText(inlineText, backLink);
							elements.addElement(backLink);
							linkBlock = false;
						}
						inlineText = "";
						inOption = false;
						colour = 0;
						popFont();
						form = null;
					}
					break;
				case 20:
					// Open ends the line with 2 pixels of spacing; close leaves a full blank line.
					if (isOpen) {
						newLine(2);
					} else {
						newLine(lineSpacing);
					}
					break;
				case 21:
					if (isOpen) {
						fontStack.push(font);
						font = Font.getFont(font.getFace(), font.getStyle() | Font.STYLE_BOLD, font.getSize());
					} else {
						popFont();
					}
					break;
				case 25:
					// The title is read directly from the stream, shown by the owner and kept for
					// history.
					title = din.readUTF();
					owner.showMessage(title);
					break;
				case 26:
					updateStatus(16, 100, null);
					return;
				case 27:
					// Only a line with content is ended, adding a third of the spacing twice:
					// lineSpacing 15 adds 5 to lineBase and reserves 5 more.
					if (cursorX > 0) {
						lineBase += lineSpacing / 3;
						newLine(lineSpacing / 3);
					}
					break;
				case 28:
					// The flag is read by the next image or text field, and addImage clears it.
					if (isOpen) {
						centered = true;
					} else {
						centered = false;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Reads up to dataLen bytes in chunks of 256 and stops early at end of stream or on cancel, so
	 * the array can be shorter; progress is read * 99 / dataLen, so 512 of 1024 gives 49. The
	 * first buffer is capped at 4096 bytes.
	 */
	private byte[] readBytes(InputStream in, int dataLen, int index) throws IOException {
		int read = 0;
		ByteArrayOutputStream data = new ByteArrayOutputStream(dataLen > 4096 ? 4096 : (dataLen > 0 ? dataLen : 0));
		byte[] chunk = new byte[256];
		while (read < dataLen) {
			int read_count = in.read(chunk, 0, (dataLen - read > 256) ? 256 : (dataLen - read));
			Thread.yield();
			if (cancelled) {
				break;
			}
			if (read_count == -1) {
				break;
			}
			data.write(chunk, 0, read_count);
			read += read_count;
			if (index >= 0) {
				updateStatus(index, read * 99 / dataLen, null);
			}
		}
		return data.toByteArray();
	}

	/**
	 * Maps a step to a status message and passes it to the owner; step 64 changes the message only
	 * at 100, and any other step keeps the last one.
	 */
	private void updateStatus(int step, int i, Throwable th) {
		if (cancelled) {
			return;
		}
		switch (step) {
			case 1:
				status = BaseItem.statusMessages[0];
				break;
			case 2:
				status = BaseItem.statusMessages[2];
				break;
			case 16:
				status = BaseItem.statusMessages[3];
				break;
			case 64:
				if (i == 100) {
					status = BaseItem.statusMessages[1];
				}
				break;
			default:
				break;
		}
		owner.setStatus(status, i, th);
	}

	/**
	 * An empty stack is logged and the current font is kept.
	 */
	private void popFont() {
		try {
			font = (Font) fontStack.pop();
		} catch (EmptyStackException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Builds the underline font from the current face, style and size, so a bold font stays bold.
	 */
	private void pushUnderlineFont() {
		fontStack.push(font);
		colour = 255;
		font = Font.getFont(font.getFace(), font.getStyle() | Font.STYLE_UNDERLINED, font.getSize());
	}

	/**
	 * The link is registered only when its kind is 0 or more; the colour and font pushed when it
	 * opened are restored in any case.
	 */
	private void addItem(PageLink cmd) {
		if (cmd.getKind() >= 0) {
			elements.addElement(cmd);
		}
		colour = 0;
		popFont();
	}

	/**
	 * With lineBase 40 and lineHeight 16, newLine(5) moves lineBase to 56 and sets the owner's
	 * content height to 61.
	 */
	private void newLine(int spacing) {
		cursorX = 0;
		lineBase += lineHeight;
		lineHeight = spacing;
		align = 0;
		owner.contentHeight = lineBase + lineHeight;
	}

	/**
	 * A smaller spacing leaves the line unchanged.
	 */
	private void extendLine(int spacing) {
		if (spacing > lineHeight) {
			lineHeight = spacing;
			owner.contentHeight = lineBase + lineHeight;
		}
	}

	/**
	 * Aligns an item's bottom with the bottom of the line: lineBase 56, lineHeight 20 and height
	 * 16 give y 60.
	 */
	private int getY(int height, boolean b) {
		return lineBase + lineHeight - height;
	}

	// Wraps the text into labels that fit the line width; returns the x reached on the last line.
	private int layoutText(String text, ViewItem c) {
		// A label is emitted at a newline character, when the next character would reach maxWidth,
		// or at the last character; each label but the last ends the line, and callers use the
		// returned width as the new pen position. Empty text adds nothing and returns cursorX.
		int length = text.length();
		boolean isSelection = (c instanceof SelectionRange);
		// A control label needs 26 pixels of padding; when the text plus that does not fit, a new
		// line starts first.
		if (isSelection) {
			int len = font.stringWidth(text) + 8 + 6 + 12;
			int available = maxWidth - cursorX;
			if (available < len) {
				newLine(2);
			}
		}
		int current = cursorX;
		int start = 0;
		int j = current;
		int adj = 0;
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			int chWidth = font.charWidth(ch);
			// When the first character already does not fit, the text starts on a new line.
			if (current + chWidth >= maxWidth && i == 0) {
				newLine(lineSpacing + 2);
				current = chWidth + 0;
				adj = 0;
			} else if ((ch != '\n') && ((current + chWidth < maxWidth) || (i == length - 1)) && (i != length - 1)) {
				current += chWidth;
				j = current;
			} else {
				String txtSegment;
				if (ch != '\n') {
					// On overflow the segment stops before this character, and adj starts the next
					// line with its width counted.
					if (current + chWidth >= maxWidth && i != length - 1) {
						txtSegment = text.substring(start, i);
						adj = 1;
					} else if (i == length - 1) {
						txtSegment = text.substring(start, length);
						j += chWidth;
					} else {
						txtSegment = text.substring(start, i);
					}
				} else {
					txtSegment = text.substring(start, i);
				}
				if (c != null) {
					// The control's index is set before each label, so it ends up pointing at the
					// last one.
					c.setIndex(items.size());
				}
				if (isSelection && (inOption == false)) {
					extendLine(lineSpacing + 2);
					items.addElement(new LinkTextItem(txtSegment, cursorX, getY(lineSpacing + 2, true), font, colour, true));
				} else {
					extendLine(lineSpacing + 2);
					items.addElement(new LinkTextItem(txtSegment, cursorX, getY(lineSpacing + 2, true), font, colour));
				}
				if (i != length - 1) {
					newLine(lineSpacing + 2);
				} else {
					int int2 = font.stringWidth(txtSegment);
					cursorX += int2;
				}
				// A newline character is not carried into the next segment.
				start = ch == '\n' ? i + 1 : i;
				if (adj != 0) {
					current = chWidth + 0;
					adj = 0;
				} else {
					current = 0;
				}
			}
		}
		return j;
	}

	/**
	 * Adds a field, its prompt and its box; the field is returned.
	 */
	private SettingItem addTextField(String name, String value, int rows, int width, int maxLength, int style, FormRequest parent) {
		if (value == null) {
			value = "";
		}
		// The increment makes a non-empty line start a new one, while an empty line only grows to
		// rows * lineSpacing + 8.
		cursorX++;
		if (cursorX > 1) {
			newLine(rows * lineSpacing + 8);
		} else {
			extendLine(rows * lineSpacing + 8);
		}
		// Width is columns times the space width, capped at maxWidth - 4: 20 columns of 4-pixel
		// spaces give 80.
		int w = width * spaceWidth;
		if (w >= maxWidth - 4) {
			w = maxWidth - 4;
		}
		SettingItem button = new SettingItem(name, value, true);
		elements.addElement(new TextPrompt(button, items.size(), maxLength, style));
		items.addElement(new MaskedTextItem(button, cursorX, lineBase + 4, w, rows * lineSpacing + 4, style, font));
		if (parent != null) {
			parent.addField(button);
		}
		cursorX += w + 10;
		if (centered) {
			AppState.getScreen().refresh();
		}
		return button;
	}

	/**
	 * Returns false and lays out nothing when the name or a positive width and height is missing.
	 */
	private boolean addImage(String[] attr, int[] iattr, ViewItem comp) {
		String imageName = attr[0];
		int imgWidth = iattr[0];
		int imgHeight = iattr[1];
		if (imageName == null || imgWidth <= 0 || imgHeight <= 0) {
			return false;
		}
		// A wide image is scaled to the line width keeping its ratio: 400 by 300 with maxWidth 200
		// becomes 200 by 150, and a height rounded to 0 becomes 1.
		if (imgWidth > maxWidth) {
			imgHeight = maxWidth * imgHeight / imgWidth;
			imgWidth = maxWidth;
			if (imgHeight == 0) {
				imgHeight = 1;
			}
		}
		int available = maxWidth - cursorX;
		int h = maxWidth / 2;
		// Starts a new line when the image is wider than the rest of the line, at least half the
		// width, or taller than two lines.
		if (imgWidth > available || imgWidth >= h || imgHeight > 2 * lineSpacing) {
			newLine(imgHeight + 4);
		} else {
			extendLine(imgHeight + 4);
		}
		if (comp != null) {
			int int1 = items.size();
			comp.setIndex(int1);
		}
		ImageItem imageItem = new ImageItem(images, imageName, cursorX, getY(imgHeight + 4, true), imgWidth, imgHeight);
		// A centered image gets x = maxWidth / 2 - imgWidth / 2 and ends its line.
		if (centered) {
			cursorX = maxWidth / 2 - imgWidth / 2;
			imageItem.setX(maxWidth / 2 - imgWidth / 2);
			newLine(3);
		}
		items.addElement(imageItem);
		int w = imageItem.getWidth();
		int h2 = imageItem.getHeight();
		// After a large image the line ends; otherwise the pen moves past the image plus 2 pixels
		// unless it was centered.
		if (w >= maxWidth / 2 || h2 > 2 * lineSpacing) {
			newLine(lineSpacing / 3);
		} else if (cursorX > 0 && w > maxWidth - cursorX) {
			newLine(lineSpacing / 3);
		} else if (!centered) {
			cursorX = cursorX + imageItem.getWidth() + 2;
		}
		centered = false;
		return true;
	}

	// Masks each request byte with the rotating key.
	private void writeXorByte(DataOutputStream out, byte b) throws IOException {
		// The index wraps at the key length and is shared by every call.
		if (xorIndex >= xorKey.length) {
			xorIndex = 0;
		}
		b = (byte) (b ^ xorKey[xorIndex++]);
		out.writeByte(b);
	}

	/**
	 * Writes a plain int byte count, then each byte of the writeUTF form masked; "abc" gives 5
	 * bytes with its 2-byte prefix. Null is sent as an empty string.
	 */
	private void writeString(DataOutputStream os, String str) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream doo = new DataOutputStream(bo);
		if (str == null) {
			str = "";
		}
		int i;
		// The cut to 16384 characters keeps writeUTF under its limit, since even 3 bytes each make
		// 49152, below 65535.
		if ((i = str.length()) > 16384) {
			str = str.substring(0, 16384);
		}
		doo.writeUTF(str);
		byte[] b = bo.toByteArray();
		os.writeInt(b.length);
		for (i = 0; i < b.length; i++) {
			writeXorByte(os, b[i]);
		}
	}

	/**
	 * Key for writeXorByte; its length sets where xorIndex wraps.
	 */
	private static final byte[] xorKey = new byte[] { 0x00, 0x00, 0x00, 0x00 };

}
