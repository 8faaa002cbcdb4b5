package bratezo.in.onlook.tools;

public final class BuildConfig {
	/** debug flag */
	public static final boolean DBG = false;

	/** cloud code url */
	public static final String CODE_URL = "https://www.app-backend.example/onlook/";
	
	/** image url */
	public static final String IMAGE_URL = "http://www.app-backend.example/images/";
}
