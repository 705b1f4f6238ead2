/*
 * Builds every server address from a single BASE string during class initialization, and holds the
 * share texts and platform ids. Because the URL fields are built from a method call, they are not
 * compile-time constants: callers read them from this class at run time instead of getting copies
 * compiled into their own code.
 */
package com.zenvora.dentist.staticfinal;

/**
 * The server addresses and the share settings. Every address is BASE plus a path.
 */
public class StaticUtil {

	// The server; the system property dentist.base overrides it. The default is the local
	// replacement server of stubs/server on port 80.
	public static final String BASE = System.getProperty("dentist.base", "http://localhost");

	/**
	 * BASE is read from the system property once, while the class initializes. Setting
	 * dentist.base after StaticUtil has been loaded therefore changes none of these addresses.
	 * Each one is BASE followed by a path that starts with "/", so BASE must not end with a slash
	 * or the address gets "//". None of them carries a query, because HttpClientHelper.doGetSubmit
	 * adds "?" and the parameters itself.
	 */
	public static final String URL01 = BASE + "/api/user/login3";
	public static final String URL02 = BASE + "/api/user/login";
	public static final String URL03 = BASE + "/api/user/logout";
	public static final String URL04 = BASE + "/api/user/register";
	public static final String URL06 = BASE + "/api/user/password";
	/**
	 * The numbers in the field names follow no rule that derives the path, so find an address by
	 * its path here rather than by its number.
	 */
	public static final String URL08 = BASE + "/api/device/register";
	public static final String URL10 = BASE + "/api/user/avatar";
	public static final String URL11 = BASE + "/api/user/edit";
	public static final String URL12 = BASE + "/api/user/info";
	public static final String URL14 = BASE + "/api/feedback/add";
	public static final String URL20 = BASE + "/api/event/list";
	public static final String URL21 = BASE + "/api/event/detail";
	public static final String URL22 = BASE + "/api/event/add";
	public static final String URL23 = BASE + "/api/event/signup";
	public static final String URL25 = BASE + "/api/clinic/list";
	public static final String URL26 = BASE + "/api/clinic/book";
	public static final String URL27 = BASE + "/api/booking/mine";
	public static final String URL40 = BASE + "/api/expert/list";
	public static final String URL41 = BASE + "/api/expert/detail";
	public static final String URL42 = BASE + "/api/expert/thank";
	public static final String URL49 = BASE + "/api/news/comments";
	public static final String URL50 = BASE + "/api/news/list";
	public static final String URL53 = BASE + "/api/news/like";
	public static final String URL54 = BASE + "/api/news/comment";
	public static final String URL60 = BASE + "/api/knowledge/list";
	public static final String URL63 = BASE + "/api/dept/list";
	public static final String URL64 = BASE + "/api/dept/detail";
	public static final String URL70 = BASE + "/api/post/list";
	public static final String URL71 = BASE + "/api/post/mine";
	public static final String URL72 = BASE + "/api/post/commented";
	public static final String URL73 = BASE + "/api/post/like";
	public static final String URL74 = BASE + "/api/post/comment";
	public static final String URL76 = BASE + "/api/post/add";
	public static final String URL77 = BASE + "/api/post/pic";
	public static final String URL81 = BASE + "/api/test/submit";
	public static final String URL90 = BASE + "/api/product/list";
	public static final String URL91 = BASE + "/api/product/detail";
	public static final String URL92 = BASE + "/api/product/exchange";
	public static final String URL130 = BASE + "/api/user/push";
	public static final String URL131 = BASE + "/api/user/pet";
	public static final String URL_101 = BASE + "/api/spirit/list";
	public static final String URL_103 = BASE + "/api/symptom/list";
	public static final String URL_104 = BASE + "/api/disease/list";
	public static final String URL_105 = BASE + "/api/disease/detail";
	public static final String URL_106 = BASE + "/api/spirit/adopt";
	public static final String URL_107 = BASE + "/api/advisory/list";
	public static final String URL_108 = BASE + "/api/advisory/detail";
	public static final String URL_109 = BASE + "/api/advisory/add";
	public static final String URL_110 = BASE + "/api/advisory/newcount";
	public static final String URL_111 = BASE + "/api/test/questions";
	public static final String URL_115 = BASE + "/api/spirit/mine";
	public static final String URL_120 = BASE + "/api/notice/list";
	public static final String URL_122 = BASE + "/api/news/share";
	public static final String URL_126 = BASE + "/api/product/exchangeable";
	public static final String URL_127 = BASE + "/api/product/exchanged";
	public static final String URL_128 = BASE + "/api/event/mine";
	public static final String URL_129 = BASE + "/api/app/version";
	public static final String URL_132 = BASE + "/api/audio";
	public static final String URL_133 = BASE + "/api/advisory/pic";
	/**
	 * Unlike the other addresses, this path has no /api prefix.
	 */
	public static final String URL_134 = BASE + "/consult";
	public static final String URL_150 = BASE + "/api/expert/book";

	// 分享
	public static final String SHARE_TITLE = "身边牙医";
	/**
	 * SHARE_TITLE and SHARE_CONTENT are plain string literals and so compile-time constants, which
	 * are copied into the code that uses them; changing them means rebuilding that code as well.
	 */
	public static final String SHARE_CONTENT = "身边牙医：口腔资讯、专家咨询、附近诊所，一个应用全都有。";
	/**
	 * Built from BASE too, so overriding dentist.base moves the download address along with the
	 * API addresses.
	 */
	public static final String APP_DOWN = BASE + "/download/dentist.apk";
	/**
	 * These three ids are literal constants as well, inlined into callers like the share texts,
	 * and they do not depend on BASE.
	 */
	public static final String APPID_WEIXIN = "YOUR_WEIXIN_APPID";
	public static final String APPQQ_ID = "YOUR_QQ_APPID";
	public static final String APPQQ_KEY = "YOUR_QQ_APPKEY";
}
