package com.selrelia.android.net;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
	}
	public static final class color {
		public static final int black = 0x7f050003;
		public static final int blue = 0x7f050000;
		public static final int gray = 0x7f050002;
		public static final int light_blue = 0x7f050001;
		public static final int white = 0x7f050004;
	}
	public static final class drawable {
		public static final int back = 0x7f020000;
		public static final int back_press = 0x7f020001;
		public static final int back_selector = 0x7f020002;
		public static final int common_edit_copy = 0x7f020003;
		public static final int delete = 0x7f020004;
		public static final int delete_press = 0x7f020005;
		public static final int delete_selector = 0x7f020006;
		public static final int download_icon = 0x7f020007;
		public static final int icon = 0x7f020008;
		public static final int menu = 0x7f020009;
		public static final int menu_press = 0x7f02000a;
		public static final int menu_selector = 0x7f02000b;
		public static final int start_pause_selector = 0x7f02000c;
		public static final int touxiang = 0x7f02000d;
	}
	public static final class id {
		public static final int back = 0x7f070002;
		public static final int btn_click = 0x7f07000a;
		public static final int delete = 0x7f070008;
		public static final int menu = 0x7f070000;
		public static final int notic_text = 0x7f070001;
		public static final int start_pause = 0x7f070007;
		public static final int taskimage = 0x7f070003;
		public static final int tasknametext = 0x7f070004;
		public static final int taskpress = 0x7f070006;
		public static final int taskprogressbar = 0x7f070005;
		public static final int text_display = 0x7f070009;
	}
	public static final class layout {
		public static final int downloadpress = 0x7f030000;
		public static final int downloadpress_head = 0x7f030001;
		public static final int list = 0x7f030002;
		public static final int main_test = 0x7f030003;
	}
	public static final class string {
		public static final int CONNECT_ERROR_CLIENTPROTOCOL = 0x7f060014;
		public static final int CONNECT_ERROR_ILL = 0x7f060015;
		public static final int CONNECT_ERROR_IO = 0x7f060016;
		public static final int CONNECT_ERROR_SCOKET = 0x7f060018;
		public static final int CONNECT_ERROR_TIMEOUT = 0x7f06001a;
		public static final int CONNECT_ERROR_UNKOWN = 0x7f060019;
		public static final int CONNECT_ERROR_UNKOWNHOST = 0x7f060017;
		public static final int CONNECT_OK = 0x7f060012;
		public static final int CREATE_DIRECTORY_FAILED = 0x7f060026;
		public static final int CREATE_DIRECTORY_SUCCESS = 0x7f060027;
		public static final int CREATE_FILE_ERROR = 0x7f060020;
		public static final int CoolpadHttp = 0x7f06000c;
		public static final int DELETE_REMOTE_FAILD = 0x7f06002e;
		public static final int DISCONNECTED = 0x7f06001d;
		public static final int DOWNLOAD_FROM_BREAK_FAILED = 0x7f060023;
		public static final int DOWNLOAD_FROM_BREAK_SUCCESS = 0x7f060022;
		public static final int DOWNLOAD_NEW_FAILED = 0x7f060025;
		public static final int DOWNLOAD_NEW_SUCCESS = 0x7f060024;
		public static final int FILE_EXITS = 0x7f06002a;
		public static final int Get = 0x7f060009;
		public static final int Heart = 0x7f06000d;
		public static final int LOCAL_BIGGER_REMOTE = 0x7f060021;
		public static final int NFS_DOWNLOAD_INFO = 0x7f060031;
		public static final int NFS_DOWNLOAD_TIPS = 0x7f060030;
		public static final int NFS_DOWNLOAD_TITLE = 0x7f060039;
		public static final int PARAM_ERROR = 0x7f060013;
		public static final int Post = 0x7f060008;
		public static final int Provider = 0x7f06000e;
		public static final int READ_DATA_ERROR = 0x7f06001e;
		public static final int REMOTE_BIGGER_LOCAL = 0x7f06002b;
		public static final int REMOTE_FILE_NOEXIST = 0x7f06001f;
		public static final int RESPONSE_NOBODY = 0x7f06001c;
		public static final int SUCCESS = 0x7f06001b;
		public static final int Scoket = 0x7f06000a;
		public static final int UPLOAD_FROM_BREAK_FAILED = 0x7f06002d;
		public static final int UPLOAD_FROM_BREAK_SUCCESS = 0x7f06002c;
		public static final int UPLOAD_NEW_FILE_FAILED = 0x7f060029;
		public static final int UPLOAD_NEW_FILE_SUCCESS = 0x7f060028;
		public static final int User = 0x7f06000b;
		public static final int WRITE_DATA_ERROR = 0x7f06002f;
		public static final int app_about = 0x7f060032;
		public static final int app_about_msg = 0x7f060033;
		public static final int app_name = 0x7f060005;
		public static final int downloadpic = 0x7f060010;
		public static final int hello = 0x7f060000;
		public static final int list_text1 = 0x7f060037;
		public static final int list_text2 = 0x7f060038;
		public static final int notic_text = 0x7f060036;
		public static final int picture = 0x7f06000f;
		public static final int pool = 0x7f060006;
		public static final int str_no = 0x7f060035;
		public static final int str_ok = 0x7f060034;
		public static final int test = 0x7f060001;
		public static final int test1 = 0x7f060002;
		public static final int test2 = 0x7f060003;
		public static final int test3 = 0x7f060004;
		public static final int testbtn = 0x7f060007;
		public static final int uploadpic = 0x7f060011;
	}
	public static final class xml {
		public static final int actionaddr = 0x7f040000;
		public static final int mobile = 0x7f040001;
	}
}
