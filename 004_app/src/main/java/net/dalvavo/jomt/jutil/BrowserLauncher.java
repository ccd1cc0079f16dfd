/*
 * Opens a URL with whatever the platform associates with it. When java.awt.Desktop can browse, it
 * uses that; otherwise, and for local PDF files on Windows (isPdfFile), it runs a native command
 * chosen from the os.name property. On Windows the command comes from a system resource pattern
 * picked by Windows family, with rundll32 for files and mailto links; Mac OS uses one pattern, and
 * other systems use the first of six configured browsers that 'which' finds. toFilePath turns file
 * URLs into Windows paths for both routes. Most failures end in an ErrorLogger message or are
 * dropped rather than thrown.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.Resources;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;

import net.dalvavo.jomt.jview.ErrorLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util for opening in browser input URL 
 *
 */
public class BrowserLauncher {
	
	static final Logger LOG = LoggerFactory.getLogger(BrowserLauncher.class);
	/**
	 * opens URL and starts browser (if application is associated)
	 * 
	 * web (http) url:  opens a new window
	 * email (mailto) url: new email message
	 * file url:   start application associated with file
	 *             for directories it opens a file manager window
	 * 
	 */
	public static void openUrl(URL url) throws Exception {

		String osName = System.getProperty("os.name");	
		
		// Native commands are used when Desktop is unavailable or cannot browse, and also for local
		// PDF files on Windows.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)
				|| isPdfFile(url, osName)) {
			if (osName.substring(0, 3).equals("Win")) {
			    String commandNameKey = new String("default_browser_command_windows");
			    // The resource key gets a suffix by family: a name containing '9' or 'Me' selects
			    // default_browser_command_windows_9x, one containing XP selects _xp, and anything
			    // else selects _nt.
			    if (osName.indexOf("9") != -1 || osName.indexOf("Me") != -1) {
			        commandNameKey += "_9x";
			    } else if (osName.indexOf("XP") != -1) {
			        commandNameKey += "_xp";
			    } else {
			        commandNameKey += "_nt";
			    }
				
				String commandName = new String();
				String param = new String();
				try {

					Object[] objs = { url.toString() };
					// The pattern fills {0} with the URL text; the formatted result is used as the
					// command only for URLs that are neither file nor mailto.
					MessageFormat mf = new MessageFormat(Resources.getSystemResources()
							.getString(commandNameKey));
					param = mf.format(objs);
					
					// A file URL gets a command only when its decoded path exists and is readable;
					// an unreadable file shows tell_open_fail, and in both failing cases
					// commandName stays empty before exec.
					if (url.getProtocol().equals("file")) {
						String pathName = toFilePath(url);
						File f = new File(pathName);
						if (f.exists()) {
							if ( ! f.canRead()) {
								try{
									ErrorLogger.showMessage("app","tell_open_fail.message");
								} catch (Exception e) {
									ErrorLogger.logError( e );
								}
							} else {
								commandName = "rundll32 url.dll,FileProtocolHandler "
										+ "\"" + pathName + "\"";
							}
						}
					} else if (url.toString().startsWith("mailto:")) {
						commandName = "rundll32 url.dll,FileProtocolHandler "
							+ url.toString();
					} else {
						commandName = param;
					}
					
					Process process = Runtime.getRuntime().exec(commandName);
					// exitValue throws IllegalThreadStateException while the process is still
					// running; the generic catch below takes that case along with any exec
					// failure, and the method returns without a message.
					process.exitValue();
				} catch (IOException e) {
				} catch (Exception e) {
				}
				return;

			} else if (osName.startsWith("Mac OS")) {

				String commandName = new String();
				try {
					Object[] args = new Object[2];
					// Both pattern arguments are the URL as an ASCII URI string, so non-ASCII
					// characters are percent-encoded; a URISyntaxException from new URI is not an
					// IOException and leaves openUrl.
					URI uri = new URI(url.toString());
					args[0] = uri.toASCIIString();
					args[1] = new URI(url.toString()).toASCIIString();
					MessageFormat mf = new MessageFormat(Resources.getSystemResources().getString("default_browser_command_mac"));
					commandName = mf.format(args);
	
					Runtime.getRuntime().exec(commandName);
					return;
				} catch (IOException ex) {
					return;
				}
			} else {
				// assume Unix or Linux
				String[] browsers = new String[6];
				// Six candidate browser names are read from the keys
				// default_browser_command_other_os0 to default_browser_command_other_os5.
				for (int count = 0; count < 6; count++) {
					browsers[count] = Resources.getSystemResources().getString("default_browser_command_other_os" + count);
				}
	
				String browser = null;
				try{
					for (int count = 0; count < 6 && browser == null; count++) {
						
						// 'which' exits with 0 when the name is found on the PATH; the first match
						// wins and the loop stops there.
						if (Runtime.getRuntime().exec(new String[] { "which", browsers[count] }).waitFor() == 0) {
							browser = browsers[count];
						break;
						}
					}
					LOG.debug(browser);
					if (browser != null) {
						
						// The URL is passed as its own array element, so it reaches the browser as
						// one argument without splitting on spaces.
						Runtime.getRuntime().exec(new String[] { browser, url.toString() });
					} else {
						// could not find web browser
						ErrorLogger.showMessage("app","could_not_find_web_browser.message");
						return;

					}
				} catch (Exception e) {
					
					// Any failure while probing or launching is reported the same way as not
					// finding a browser.
					ErrorLogger.showMessage("app","could_not_find_web_browser.message");
					return;
				}
			}
		} else {

			Desktop desktop = Desktop.getDesktop();
		
			// IOException from Desktop shows an open-failure message, while URISyntaxException from toURI propagates.
			try {

				if (url.toString().startsWith("mailto:")) {
							
					desktop.mail(url.toURI());
					
				} else if (url.getProtocol().equals("file")) {
					File path = null; 
					// On Windows the decoded Windows-style path from toFilePath is used instead of
					// converting the URI.
					if (osName.substring(0, 3).equals("Win")) {
						// WindowsではURLをデコードしたWindows形式のパスを使う
						path = new File(toFilePath(url));
					} else {
						try {
							// toURI or new File(URI) can fail, for example on a URL with unescaped
							// spaces; the raw URL path is then used instead.
							path = new File(url.toURI());
						} catch (Exception ex) {
							// URIからFileにできない場合はURLのパスで再試行する
							LOG.warn("retry getPath(); " + url.toString());
							path = new File(url.getPath());
						}
					}
					// Desktop.open is only called for a file that exists and is readable.
					if( !path.exists() || !path.canRead()) {
						try{
							ErrorLogger.showMessage("app","tell_open_fail.message");
						} catch (Exception e2) {
							ErrorLogger.logError( e2 );
						}
					} else {
					
						desktop.open(path);
					}
					
				} else {
					
					// Any other protocol, such as http, goes to the default browser; toURI may
					// throw URISyntaxException to the caller.
					desktop.browse(url.toURI());
				}
				
				
			} catch (IOException ex) {
				ErrorLogger.showMessage("app","tell_open_fail.message");
			}


		}
		
		return;
	}
	
	/**
	 * WindowsのローカルPDFファイルのURLか否かを判定する。
	 * @param url
	 * @param osName System.getProperty("os.name")を渡す
	 * @return pdfファイルのURLの場合true
	 */
	private static boolean isPdfFile(URL url, String osName) {
		// The match is case-sensitive, so a URL ending in .PDF takes the Desktop route.
		if (
			url.toString().endsWith(".pdf")&&
			url.getProtocol().equals("file") &&
			osName.substring(0, 3).equals("Win")
		) {
			return true;
		}else {
			return false;			
		}
	}

	/**
	 * URLをファイルパスに変換する。
	 * Windowsのfile URLはデコードしてWindows形式のパスにする。
	 * @param url
	 * @return ファイルパス
	 */
	public static String toFilePath(URL url) {
		if (
			System.getProperty("os.name").substring(0, 3).equals("Win") &&
			url.getProtocol().equals("file")
		) {
			// '+' is escaped as %2B first because URLDecoder turns '+' into a space. Example:
			// file:/C:/a%20b/x+y.pdf decodes to file:/C:/a b/x+y.pdf, loses file: and becomes
			// \C:\a b\x+y.pdf.
			String decodedPath = URLDecoder.decode(url.toString().replace("+", "%2B")).replaceFirst("^file:","").replace('/', '\\');
			// ドライブ指定を含む場合は先頭の\を取り除く
			if (decodedPath.indexOf(':') >= 0) {
				decodedPath = decodedPath.replaceFirst("^\\\\*","");
			}
			return decodedPath;
        } else {
			// Elsewhere, URL.getFile returns the path plus any query, still percent-encoded.
			return url.getFile();
		}
	}
}
