final class Settings {
	// 0: the stage music plays
	static int musicMode;
}
