/*
 * Holds the server base address, the local folder name and the music list file name shared across
 * the app.
 */
package me.dranoro.babywoniu;

public interface AppConstant {
     
	public static class URL {
		public static final String BASE_URL = "http://res.example/babymusic/";
		public static final String BASE_DIR = "babysongs";
		public static final String MUSIC_LIST = "music_list.txt";
	}

}
