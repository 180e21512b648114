package com.sina.hongweibo.appmarket.util;

/**
 * One day's page and action counts kept by UserStatistics; recordTime is the day they belong to.
 */
class UiRecord {
	final UserStatistics owner;

	String recordTime = "";
	int homePageCount;
	int wbHomePageCount;
	int softPageCount;
	int gamePageCount;
	int downPageCount;
	int wbDownPageCount;
	int updatePageCount;
	int searchPageCount;
	int softSecPageCount;
	int gameSecPageCount;
	int searchBtnCount;
	int sdkDetailCount;
	int reviewsCount;
	int likesCount;
	int downDelsCount;
	int subjectCount;
	int wbDetailRecoCount;
	int wbDetailCount;
	int messageOpenCount;
	int home2downCount;
	int down2homeCount;

	UiRecord(UserStatistics owner) {
		this.owner = owner;
	}
}
