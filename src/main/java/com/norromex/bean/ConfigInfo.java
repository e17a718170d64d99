/*
 * Carries a fetched configuration as two string lists, each with its own int count, through plain
 * getters and setters; SelectSchemeActivity sends the first CommandDataList entry and sums both
 * counts into a progress maximum.
 */
package com.norromex.bean;

import java.util.List;

public class ConfigInfo {

	/**
	 * Counts are stored apart from the lists, so nothing here keeps them equal to the list sizes.
	 */
	int CommandDataListLength;
	int CommandDataList2Length;
	
	List<String> CommandDataList2;

	List<String> CommandDataList;

	public int getCommandDataListLength() {
		return CommandDataListLength;
	}

	public void setCommandDataListLength(int commandDataListLength) {
		CommandDataListLength = commandDataListLength;
	}

	public int getCommandDataList2Length() {
		return CommandDataList2Length;
	}

	public void setCommandDataList2Length(int commandDataList2Length) {
		CommandDataList2Length = commandDataList2Length;
	}

	public List<String> getCommandDataList2() {
		return CommandDataList2;
	}

	public void setCommandDataList2(List<String> commandDataList2) {
		CommandDataList2 = commandDataList2;
	}

	public List<String> getCommandDataList() {
		return CommandDataList;
	}

	public void setCommandDataList(List<String> commandDataList) {
		CommandDataList = commandDataList;
	}

	
}
