-- The older program's local database (res/raw/healthdata.db, which DBManager copies to
-- <sdcard>/HealthAssistant/HEALTHDATA.db), with the tables and columns its SQL uses, in the column
-- order its cursors read. Rebuild it with:
--   rm -f src/main/res/raw/healthdata.db && sqlite3 src/main/res/raw/healthdata.db < src/main/sql/healthdata.sql
PRAGMA page_size = 512;
CREATE TABLE UserInfo (UserID INTEGER, UserIco TEXT, UserName TEXT, NickName TEXT, Password TEXT,
  Heigth REAL, Weight REAL, Sex TEXT, Birthday TEXT, Mobile TEXT, IsUse TEXT, RegisterTime TEXT, LoginType TEXT,
  LoginKey TEXT, LastLoginTime TEXT, Remarks TEXT);
CREATE TABLE UserType (ID INTEGER, UserID INTEGER, UserType TEXT);
CREATE TABLE UserMembers (ID INTEGER, MemberID INTEGER, UserID INTEGER, MemberType TEXT, RelationshipName TEXT,
  Remarks TEXT, AddTime TEXT);
CREATE TABLE PersonalSet (ID INTEGER, UserID INTEGER, TargetWeight REAL, RemindWay TEXT, RemindTime TEXT,
  StartDate TEXT, EndDate TEXT, CompletedTargetDate TEXT, WeekWeight REAL, MovementWeight INTEGER,
  FoodWeight INTEGER, SleepTime TEXT, StepLength REAL, TargetStepCount INTEGER);
CREATE TABLE UserCoreValues (coreId INTEGER, userId INTEGER, itemId INTEGER, itemName TEXT, calorieValue INTEGER,
  kmCount REAL, sleepTimeCount INTEGER, stepCount INTEGER, timeLenght INTEGER, lastCalorieValue INTEGER,
  lastCorestep INTEGER, createTime TEXT, lightSleepTime INTEGER, lastlightSleepTime INTEGER);
CREATE TABLE UserItemInfo (ID INTEGER, UserID INTEGER, ItemID INTEGER, CID INTEGER, TestValue REAL, Summary TEXT,
  TestDate TEXT, MacModel TEXT, Remarks TEXT, IsUpload TEXT);
CREATE TABLE ComEvaluationInfo (CID INTEGER, UserID INTEGER, TestScore REAL, Summary TEXT, TestDate TEXT,
  Remarks TEXT, SynchronizedStatus TEXT);
CREATE TABLE DaliyFoodInfo (ID INTEGER, FoodID INTEGER, UserID INTEGER, FoodName TEXT, IntakeValue REAL,
  CalorieValue REAL, IntakeDate TEXT, Type TEXT, Remark TEXT);
CREATE TABLE SportItemValue (ID INTEGER, UserID INTEGER, SportID INTEGER, MovementTime INTEGER,
  ConsumptionCal REAL, TestDate TEXT, Remarks TEXT);
CREATE TABLE SportItems (SportID INTEGER, SportName TEXT, Uint TEXT, CaloriesValue REAL, TimeSpan INTEGER,
  Remarks TEXT);
CREATE TABLE SyncProcessInfo (SyncState INTEGER);
-- reference data the screens read
CREATE TABLE AppItem (ItemID INTEGER, ItemName TEXT, Uint TEXT, Remarks TEXT, ItemDesc TEXT);
CREATE TABLE ItemStandard (Standard INTEGER, ItemID INTEGER, MinPercent REAL, MaxPercent REAL, Describe TEXT);
CREATE TABLE FoodClassInfo (ClassID INTEGER, ClassName TEXT, ClassDesc TEXT, Remarks TEXT);
CREATE TABLE FoodDictionaryInfo (FoodID INTEGER, ClassID INTEGER, FoodName TEXT, CaloriesValue REAL,
  GramValue REAL, PYCode TEXT);
CREATE TABLE SportItemInfo (SportID INTEGER, SportName TEXT, Uint TEXT, MET REAL, CaloriesValue REAL,
  TimeSpan INTEGER, Remarks TEXT, IsCustoms INTEGER);
INSERT INTO AppItem VALUES (1,'体重','kg','',''),(2,'水分','kg','',''),(3,'BMI','','',''),(4,'内脏脂肪','级','',''),
  (5,'脂肪','kg','',''),(6,'蛋白质','kg','',''),(7,'无机盐','kg','',''),(8,'肌肉','kg','',''),(9,'腰臀比','','',''),
  (10,'基础代谢','kcal','',''),(11,'体脂率','%','','');
INSERT INTO FoodClassInfo VALUES (1,'主食','谷薯类',''),(2,'肉蛋奶','蛋白质类',''),(3,'蔬菜水果','果蔬类','');
INSERT INTO FoodDictionaryInfo VALUES (1,1,'米饭',116,100,'mf'),(2,1,'馒头',223,100,'mt'),(3,1,'面条',110,100,'mt'),
  (4,2,'鸡蛋',144,100,'jd'),(5,2,'牛奶',54,100,'nn'),(6,2,'鸡胸肉',133,100,'jxr'),
  (7,3,'苹果',52,100,'pg'),(8,3,'西兰花',36,100,'xlh'),(9,3,'香蕉',91,100,'xj');
INSERT INTO SportItemInfo VALUES (1,'跑步','分钟',8,10,30,'',0),(2,'快走','分钟',4,5,30,'',0),
  (3,'游泳','分钟',7,9,30,'',0),(4,'骑车','分钟',6,7,30,'',0),(5,'篮球','分钟',6,8,30,'',0),(6,'瑜伽','分钟',3,4,30,'',0);
