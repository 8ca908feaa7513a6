/*
 * Holds promoted-app entries, each with a name, package and icon string. Two static lists keep the
 * latest fetched sets, shared by every screen of the process.
 */
package magic.flash.black.whistle.selfie.camera.birds;

import java.util.ArrayList;

public class VideoExitItem {

	// One promoted app of the back end's lists.
	public static class VideoExitAllData {

		// The last lists fetched by the home screen and the exit screen.
		static ArrayList<VideoExitAllData> link_data;
		static ArrayList<VideoExitAllData> video_exit_all_data;

		String AppName;
		String PkgName;
		String AppIcon;

		/**
		 * Stores the caller's list itself rather than a copy, so later changes to that list show
		 * here.
		 */
		public static void setLinkData(ArrayList<VideoExitAllData> data) {
			link_data = data;
		}

		public static void setVideoExitAllData(ArrayList<VideoExitAllData> data) {
			video_exit_all_data = data;
		}

		public String getAppName() {
			return AppName;
		}

		public void setAppName(String appName) {
			AppName = appName;
		}

		public String getPkgName() {
			return PkgName;
		}

		public void setPkgName(String pkgName) {
			PkgName = pkgName;
		}

		public String getAppIcon() {
			return AppIcon;
		}

		public void setAppIcon(String appIcon) {
			AppIcon = appIcon;
		}
	}
}
