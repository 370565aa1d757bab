/*
 * Loads a properties-style resource into a static table on first use and maps lookup keys to
 * localized strings. localize calls loadDefaultBundle lazily, and parseStream then reads lines
 * through readLine, joins continuation lines, splits each line into key and value and passes both
 * through unescape before storing them. The table, the last path and the line-ending flag are
 * static and shared by every caller.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class Localizer {
  /**
   * Null until the first load; parseStream replaces it with a fresh table before reading, so a
   * failed read leaves only the entries parsed so far.
   */
  private static Hashtable bundle;
  private static String bundlePath = null;
  /** Set when the last line ended at \r. */
  private static boolean skipLF;
  
  public static boolean loadDefaultBundle() {
    // Falls back to /i18n.properties when no path has been recorded yet; otherwise it reloads the
    // path used last.
    if (bundlePath == null || bundlePath.equals("")) {
      return loadBundle("/i18n.properties");
    } else {
      return loadBundle(bundlePath);
    }
  }
  
  private static boolean loadBundle(String path) {
    String encoding = "UTF-8";
    bundlePath = path;
    // The path starts with '/', so getResourceAsStream resolves it from the root of the
    // application's resources.
    InputStream stream = Runtime.getRuntime().getClass().getResourceAsStream(bundlePath);
    return parseStream(stream, encoding);
  }
  
  private static boolean parseStream(InputStream stream, String charset) {
    InputStreamReader reader = null;
    boolean completed = true;

    try {
      if (charset == null || "".equals(charset)) {
        reader = new InputStreamReader(stream);
      } else {
        reader = new InputStreamReader(stream, charset);
      }
      
      int index;
      int length;
      int end;
      int valueStart;
      String line;
      String key;
      
      bundle = new Hashtable();

      while ((line = readLine(reader)) != null) {
        int cursor = 0;
        length = line.length();

        // Skips leading tab, CR, LF and form-feed characters; a line that is then empty, or begins
        // with # or !, is a comment.
        while (cursor < length && "\t\r\n\f".indexOf(line.charAt(cursor)) != -1) {
          cursor++;
        }

        if (cursor == length || ((index = line.charAt(cursor)) == '#') || (index == '!')) {
          continue;
        }

        // a line ending in an odd number of backslashes continues on the next line
        while (isEscaped(line)) {
          String nextLine;
          if ((nextLine = readLine(reader)) == null) {
            nextLine = "";
          }
          // Drops the trailing backslash and appends the next line minus its leading whitespace,
          // e.g. k=one\ followed by two indented lines becomes k=onetwo; at end of input an empty
          // line is appended, which still removes one backslash, so the loop ends.
          StringBuffer buffer = new StringBuffer(line.substring(0, length - 1));
          index = 0;
          while (index < nextLine.length() && "\t\r\n\f".indexOf(nextLine.charAt(index)) != -1) {
            index++;
          }
          buffer.append(nextLine.substring(index, nextLine.length()));
          line = buffer.toString();
          length = line.length();
        }

        // the key ends at the first '=' or whitespace that is not escaped
        end = cursor;
        while (end < length) {
          char current = line.charAt(end);
          // A backslash and the character after it stay together in the key, so an escaped '=' or
          // tab does not end it; unescape resolves the pair later.
          if (current == '\\') {
            end += 2;
          } else if ("=\t\r\n\f".indexOf(current) == -1) {
            end++;
          } else {
            break;
          }
        }

        // skip whitespace, one optional '=' or ':', then whitespace again
        valueStart = end;
        while (valueStart < length && "\t\r\n\f".indexOf(line.charAt(valueStart)) != -1) {
          valueStart++;
        }
        // For name=Bob the key ends at index 4, valueStart moves past the '=' to 5 and the value
        // is Bob; a ':' is also accepted as the separator here.
        if (valueStart < length && "=:".indexOf(line.charAt(valueStart)) != -1) {
          valueStart++;
        }
        while (valueStart < length && "\t\r\n\f".indexOf(line.charAt(valueStart)) != -1) {
          valueStart++;
        }

        key = line.substring(cursor, end);
        // A key with no separator after it gets an empty value.
        String value = end < length ? line.substring(valueStart, length) : "";

        key = unescape(key);
        value = unescape(value);

        // A repeated key overwrites the value stored for it earlier.
        bundle.put(key, value);
      }
    } catch (IOException ex) {
      // On a read failure the method reports false, but bundle keeps whatever was parsed before
      // the failure.
      completed = false;
      ex.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    return completed;
  }
  
  private static String unescape(String raw) {
    int offset = 0;
    int length = raw.length();
    StringBuffer buffer = new StringBuffer(length);
    
    while (offset < length) {
      int value;
      char next;
      // A backslash followed by u takes exactly four hex digits, e.g. 0041 accumulates to 65, the
      // character A; any non-hex digit makes the whole result null.
      if ((value = (next = raw.charAt(offset++))) == '\\') {
        if ((next = raw.charAt(offset++)) == 'u') {
          value = 0;
          
          for (int i = 0; i < 4; i++) {
            switch (next = raw.charAt(offset++)) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              value = (value << 4) + next - 48;
              break;
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
              value = (value << 4) + 10 + next - 65;
              break;
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
              value = (value << 4) + 10 + next - 97;
              break;
            default:
              return null;
            }
          }
          buffer.append((char) value);
          continue;
        }
        // The letters t, r, n and f map to their control characters; any other escaped character
        // stands for itself, so an escaped = yields =.
        if (next == 't') {
          value = '\t';
        } else if (next == 'r') {
          value = '\r';
        } else if (next == 'n') {
          value = '\n';
        } else if (next == 'f') {
          value = '\f';
        } else {
          value = next;
        }
      }
      buffer.append((char) value);
    }
    return buffer.toString();
  }
  
  private static boolean isEscaped(String line) {
    int count = 0;
    // Counts the run of backslashes at the end of the line; an even run is made of escaped
    // backslash pairs, so only an odd run continues the line.
    for (int i = line.length() - 1; i >= 0 && line.charAt(i--) == '\\';) {
      count++;
    }

    if (count % 2 == 1) {
      return true;
    }
    return false;
  }

  public static final String localize(String key) {
    // Loads lazily on the first lookup; if that load reports failure, this lookup returns null.
    if (bundle == null) {
      if (loadDefaultBundle() == false) {
        return null;
      }
    }

    String value = (String) bundle.get(key);
    // A missing key falls back to the key itself, so untranslated labels show the key text.
    if (value == null) {
      value = key;
    }
    return value;
  }

  private static String readLine(InputStreamReader reader) throws IOException {
    StringBuffer buffer = new StringBuffer("");
    int value;

    while ((value = reader.read()) != -1) {
      // \r, \n and \r\n each end a line: a \n right after the \r that ended a line is skipped.
      if (skipLF) {
        skipLF = false;
        if ((char) value == '\n') {
          continue;
        }
      }
      if ((char) value == '\r' || (char) value == '\n') {
        skipLF = (char) value == '\r';
        return buffer.toString();
      }
      buffer.append((char) value);
    }
    // Text after the last line break is returned as a final line; an empty remainder at end of
    // input yields null, which ends the caller's loop.
    if (buffer.length() > 0) {
      return buffer.toString();
    }
    return null;
  }
}
