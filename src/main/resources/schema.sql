CREATE TABLE IF NOT EXISTS object_balance (
	serialNo VARCHAR(40) PRIMARY KEY, objectId VARCHAR(40), objectType VARCHAR(10), accountType VARCHAR(10),
	balance DOUBLE, lastModifyDate VARCHAR(10), lastModifyTime VARCHAR(8), lastTransType VARCHAR(40),
	lastModifySerialNo VARCHAR(40), lastAmount DOUBLE);
CREATE TABLE IF NOT EXISTS object_balance_changelog (
	serialNo VARCHAR(40) PRIMARY KEY, relativeSerialNo VARCHAR(40), transType VARCHAR(40), seq INT,
	accountSerialNo VARCHAR(60), objectId VARCHAR(40), objectType VARCHAR(10), accountType VARCHAR(10),
	amount DOUBLE, exchangeRate DOUBLE, actualAmount DOUBLE, beforeBalance DOUBLE, afterBalance DOUBLE,
	transDate VARCHAR(10), transTime VARCHAR(8), remark VARCHAR(400));
CREATE TABLE IF NOT EXISTS object_MPBalance (
	serialNo VARCHAR(40) PRIMARY KEY, objectId VARCHAR(40), objectType VARCHAR(10), accountType VARCHAR(40),
	status VARCHAR(2), balance DOUBLE, lastModifyDate VARCHAR(10), lastModifyTime VARCHAR(8),
	lastEventId VARCHAR(40), lastModifySerialNo VARCHAR(40), lastAmount DOUBLE);
CREATE TABLE IF NOT EXISTS object_mpbalance_changelog (
	serialNo VARCHAR(40) PRIMARY KEY, relativeSerialNo VARCHAR(40), eventId VARCHAR(40), seq INT,
	accountSerialNo VARCHAR(60), objectId VARCHAR(40), objectType VARCHAR(10), accountType VARCHAR(40),
	amount DOUBLE, exchangeRate DOUBLE, actualAmount DOUBLE, beforeBalance DOUBLE, afterBalance DOUBLE,
	transDate VARCHAR(10), transTime VARCHAR(8), remark VARCHAR(400));
CREATE TABLE IF NOT EXISTS mempoint_exchange_rate (
	accountType VARCHAR(40), accountRate DOUBLE, startDate VARCHAR(10), expiryDate VARCHAR(10));
CREATE TABLE IF NOT EXISTS mempoint_provider_config (
	mpAccountType VARCHAR(40), providerId VARCHAR(40), providerType VARCHAR(10),
	providerAccountType VARCHAR(40), targetAccountType VARCHAR(40));
CREATE TABLE IF NOT EXISTS member_point_config (
	memberPointId VARCHAR(40), memberPointName VARCHAR(80), memberAccountType VARCHAR(40),
	memberPointStartTime VARCHAR(19), status VARCHAR(2));
CREATE TABLE IF NOT EXISTS member_point_event (
	memberPointId VARCHAR(40), eventType VARCHAR(20));
