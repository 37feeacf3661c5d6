/*
 * Holds the game's fixed text and numbers as interface constants, which Java makes public, static
 * and final. countryNames and cellLimits are four rows of eleven entries. Each row leaves index 0
 * empty or zero, so entries are read from index 1.
 */
package com.pelvoto.chuzzlemindbender;

public interface GameText {

	/**
	 * Four groups, each holding an empty string at index 0 and ten names at indexes 1 to 10.
	 */
	String[][] countryNames =  
	{
		{"", "Mexico", "Argentina", "United States Of America", 
			"Italy", "France", "United Kingdom", "Colombia", "Austria", 
			"India", "Canada"},
		{"", "Germany", "Switzerland", "Nonway", 
				"Thailand", "Australia", "Finland", "Guatemala", "Malaysia", 
				"New Zealand", "Portugal"},
		{"", "Indonesia", "Paraquay", "Poland", 
				"Chile", "South Africa", "Ukraine", "Rusia", "Nigeria", 
				"Ireland", "Hungary"},
		{"", "Singapore", "Spain", "Peru", 
				"Bangladesh", "Denmark", "Costa Rica", "Uruguay", "Brazil", 
				"Turkey", "Angola"}
	} ;

	String[] gameTitles = {"CLASSIC CHUZZLE", "SPEED CHUZZLE", "ZEN CHUZZLE", "MIND BENDER"} ;
	String[] menuItems = {"Classic Chuzzle", "Speed Chuzzle", "Zen Chuzzle", "Mind Bender", 
			 "Option", "Rate Me", "More Game", "Exit"} ;
	String[] inGameMenuItems = {"Resume", "Restart", "Help", "Main Menu", "Option"} ;
	String[] optionItems = {"Sound", "Music", "Help", "Score", "Troppy", "Reset", "Back"} ;
	
	String[] powerUpDescriptions = { 
		"Destroy 1 row in this position ball.",
		"Destroy 1 col in this position ball.", 
		"Destroy 8 balls around this ball.",
		"You can not move this ball.",
		"Auto change color after a time interval."
} ;
/**
 * Ten per group, the same as the number of non-empty names in each countryNames row.
 */
int[] categoryCounts = {10, 10, 10, 10};
	
/**
 * Shaped like countryNames, four rows of eleven. Column 0 holds 0 and columns 1 to 10 hold 99.
 */
int[][] cellLimits = {  
		{0, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
		{0, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
		{0, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99},
		{0, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99}
			} ;
	int[] startingBalls = {5, 5, 5} ;
}
