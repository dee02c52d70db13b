/*
 * Builds an ad request URL once, in the constructor, and keeps it in the static adUrl, with the
 * trimmed appId, for other code to read. The query joins device system properties, the canvas size
 * and entries of the passed-in table, each value run through encodeUrl. The canvas itself paints
 * nothing.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdRequestCanvas extends Canvas {

	private Hashtable params = new Hashtable();	

	private int canvasWidth;
	private int canvasHeight;
	public static String adUrl = "";
	public static String appId = "";
	public static MIDlet midlet;
	
	/**
	 * params becomes the caller's own table, so the later put of the app property is visible to
	 * the caller. Width and height are read only here, so later size changes never reach adUrl.
	 */
	public AdRequestCanvas(MIDlet midlet,Hashtable ht){
		this.midlet = midlet;
		params = ht;
		this.canvasWidth = getWidth();
		this.canvasHeight = getHeight();
		
			// The user-agent value is the platform followed by Profile/ and Configuration/ parts,
			// sent encoded as one parameter.
			String profiles = System.getProperty("microedition.profiles");
			String configuration = System.getProperty("microedition.configuration");
			String platform = System.getProperty("microedition.platform");
			String ua = "";
			ua = ua + platform;
			ua = ua + " Profile/" + profiles;
			ua = ua + " Configuration/";
			ua = ua + configuration;
		
		adUrl = "http://a.vserv.mobi/delivery/adapi.php?ua=" + AdRequestCanvas.encodeUrl(ua);
		adUrl = adUrl + "&sw="+canvasWidth+"&sh="+canvasHeight+"&a=1&app=1";
		adUrl = adUrl + "&vr=" + AdRequestCanvas.encodeUrl("0.1.2");
		if (params.containsKey("appId")){
			adUrl = adUrl + "&zoneid=" + AdRequestCanvas.encodeUrl(params.get("appId").toString().trim());
			appId = params.get("appId").toString().trim();
		}
		if (params.containsKey("categoryId")){
			adUrl = adUrl + "&zc=" + AdRequestCanvas.encodeUrl(params.get("categoryId").toString().trim());
		}
		// Locale and SMSC are appended only when the property exists. vs3 is sent only when
		// video.encodings is set: 1 if it lists video/3gpp, 0 otherwise.
		if (System.getProperty("microedition.locale")!=null)
			adUrl = adUrl + "&lc=" + AdRequestCanvas.encodeUrl(System.getProperty("microedition.locale"));
		if (System.getProperty("video.encodings")!=null){
			if (System.getProperty("video.encodings").indexOf("video/3gpp") != -1){
				adUrl = adUrl + "&vs3=1";
			}
			else{
				adUrl = adUrl + "&vs3=0";
			}
		}
		// The app property is copied into params before the check below, so it replaces any caller
		// value for that key. Both parameter entries are appended as raw text after an ampersand,
		// with no name added.
		if (AdRequestCanvas.midlet.getAppProperty("vservParam")!=null)
			params.put("vservParam", AdRequestCanvas.midlet.getAppProperty("vservParam").toString().trim());
		if (params.containsKey("vservParam")){
			adUrl = adUrl + "&" + AdRequestCanvas.encodeUrl(params.get("vservParam").toString().trim());
		}
		if (params.containsKey("vservJarParam")){
			adUrl = adUrl + "&" + AdRequestCanvas.encodeUrl(params.get("vservJarParam").toString().trim());
		}
		if (AdRequestCanvas.midlet.getAppProperty("MIDlet-Name")!=null)
			adUrl = adUrl + "&mn=" + AdRequestCanvas.encodeUrl(AdRequestCanvas.midlet.getAppProperty("MIDlet-Name"));
		
		if (System.getProperty("wireless.messaging.sms.smsc")!=null)
			adUrl = adUrl + "&smsc=" + AdRequestCanvas.encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));	
		
	}
	public final void paint(Graphics g) {
		// Nothing to draw
	}
	/**
	 * Percent-encodes the characters that would break the request URL.
	 */
	private static String encodeUrl(String sURL) {
		// Null gives null. For example, a b/c-d becomes a%20b%2Fc%2Dd, while = and & pass through
		// unchanged.
		if (sURL == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < sURL.length(); ++i) {
			char ch = sURL.charAt(i);

			switch (ch) {
			case ' ':
				buffer.append("%20");
				break;

			case '<':
				buffer.append("%3C");
				break;

			case '>':
				buffer.append("%3E");
				break;

			case '/':
				buffer.append("%2F");
				break;

			case '-':
				buffer.append("%2D");
				break;

			case ':':
				buffer.append("%3A");
				break;

			default:
				buffer.append(ch);
				break;
			}
		}
		return buffer.toString();
	}
}
