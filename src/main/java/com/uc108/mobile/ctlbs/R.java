package com.uc108.mobile.ctlbs;

/**
 * Wrapper class for accessing generated Resource values.
 */
public final class R {
	 public static final class id {
	        public static final int title_TextView = 2131165472;
	        public static final int start_location_textview = 2131165456;
	        public static final int main_LinearLayout = 2131165336;
	        public static final int tishi_LinearLayout = 2131165468;
	        public static final int comment_TextView = 2131165242;
			public static final int other_RelativeLayout = 2131165362;
	    }
public static final class drawable {
	
        public static final int start_location_textview= 2131099895;
       
    }
public static final class layout {
	
    public static final int system_location =2131296345;
   
}
}
