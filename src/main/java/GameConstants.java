final class GameConstants {
	// highest first; a run that reaches scoreTable[5] goes on to screen 9
	static int[] scoreTable = { 20000, 10000, 5000, 2500, 1000, 500 };
}
