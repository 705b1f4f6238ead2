// Stand-in for the Umeng social SDK (not available here): a logged-in user with its accounts.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

public class SocializeUser {

	public List<SnsAccount> mAccounts = new ArrayList<SnsAccount>();
}
