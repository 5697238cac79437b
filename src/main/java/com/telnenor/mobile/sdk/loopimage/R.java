package com.telnenor.mobile.sdk.loopimage;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int ic_launcher=0x59020000;
	}
	public static final class id {
		public static final int taobao_xp_gallery_entity=0x59060000;
		public static final int taobao_xp_gallery=0x59060001;
		public static final int taobao_xp_gallery_pointer=0x59060002;
		public static final int taobao_xp_gallery_title=0x59060003;
		public static final int taobao_xp_gallery_progress=0x59060004;
		public static final int taobao_xp_gallery_errorpage=0x59060005;
		public static final int taobao_xp_large_gallery_item_imv=0x59060006;
		public static final int taobao_xp_large_gallery_item_progressbar=0x59060007;
		public static final int taobao_xp_loop_foot_icon=0x59060008;
		public static final int taobao_xp_loop_foot_name=0x59060009;
	}
	public static final class layout {
		public static final int taobao_xp_lm=0x59030000;
		public static final int taobao_xp_lm_item=0x59030001;
		public static final int taobao_xp_loopimage_style_foot_icon=0x59030002;
	}
	public static final class string {
		public static final int app_name=0x59040000;
		public final static int taobao_xp_failed_loading=0x59040001;
	}
	public static final class style {
		/**  Base application theme. 
         */
		public static final int AppBaseTheme=0x59050000;
		/**  Application theme. 
         */
		public static final int AppTheme=0x59050001;
	}
}
