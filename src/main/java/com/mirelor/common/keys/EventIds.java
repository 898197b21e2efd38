/*
 * Holds string keys as public static String fields of a single class that has no methods, so
 * callers read them as EventIds.NAME and pass the string on unchanged. The fields fall into two
 * kinds: every field above the doctor keys is declared without final and can be reassigned at
 * runtime by any code, while every field from the doctor keys onward is final. Nothing here checks
 * that two fields hold different values, so keeping keys distinct is left to whoever adds a field.
 */
package com.mirelor.common.keys;

/**
 * Only static fields are declared and no constructor, so Java supplies a public no-argument one;
 * an instance would carry no state, and each field is one value shared by the whole program.
 */
public class EventIds {
    /**==注册状态==*/
    public static String REGISTER = "register";
    /**
     * Value casing does not follow the field name or its neighbours: "skipRegister" has an
     * upper-case R while "registerphone" does not. String.equals is case-sensitive, so any
     * comparison against these keys must use the exact string, not a lower-cased form.
     */
    public static String SKIP = "skipRegister";
    public static String REGISTERPHONE = "registerphone";
    public static String REGISTERSMS= "registerSMS";
    public static String REGISTERDONE= "registerdone";
    public static String SPLASH = "splash";

    /**==首页==*/
    public static String ADDHOME = "addhome";
    /**
     * Non-final like every field up to MANAGER_SWITCH: assigning EventIds.ADDDONE anywhere changes
     * the value that every later reader sees, for the rest of the process.
     */
    public static String ADDDONE = "adddone";
    public static String TEXTBYDNURSE = "textbydnurse";
    /**
     * Paired with EDIT_DATA: the two values differ only in the leading word, "adddata" against
     * "editdata", so exact matching keeps them apart.
     */
    public static String ADDDATA = "adddata";//记录
    public static String EDIT_DATA = "editdata";//编辑记录
    public static String FRIENDS="Friends";//好友
    public static String GUESS="guess";//估算数据
    public static String DATA_CHANGE_MONTH = "changemonth";//切换月份
    /**
     * Each ADD_DATA_ value is "add" plus one word for the record kind, but that word need not
     * match the field name. For example, ADD_DATA_SPORT gives "addexercise" and ADD_DATA_INSULINE
     * gives "addinsulin", so read the value rather than inferring it from the name.
     */
    public static String ADD_DATA_DRUG = "adddrug";//药物
    public static String ADD_DATA_INSULINE = "addinsulin";//胰岛素
    public static String ADD_DATA_FOOD = "addfood";//食物
    public static String ADD_DATA_SPORT = "addexercise";//运动
    public static String ADD_DATA_PRESSURE = "addpressure";//血压
    public static String ADD_DATA_EXPRESSION = "addexpression";//表情
    public static String ADD_DATA_NOTE = "addnote";//备注
    public static String ADD_DATA_PHOTO = "addphoto";//照片

    public static String ADDFRIENDSUCCESS = "addfriendsuccess";//添加好友

    /**
     * Five separate fields hold "notice1" to "notice5"; the values are written out, not built from
     * a number, so another notice needs its own field.
     */
    public static String BOARD_NOTICE1 = "notice1";
    public static String BOARD_NOTICE2 = "notice2";
    public static String BOARD_NOTICE3 = "notice3";
    public static String BOARD_NOTICE4 = "notice4";
    public static String BOARD_NOTICE5 = "notice5";

    /**==测量提醒==*/
    public static String REMINDER = "reminder";
    /**
     * The value starts with a capital M, as do "Friends" and "Message"; an exact-match comparison
     * must keep that case.
     */
    public static String MEASUREADD= "Measureadd";//测量提醒页面添加
    /**==添加记录==*/
    public static String HOMEPEDOMETER = "homepedometer";


    /**==测量完成添加记录==*/
    public static String MEASUREDONEADDDETAIL = "MeasureDoneAddDetail";
    public static String MEASUREDONE_ADDDETAILS = "MeasureDoneAddDetail";


    public static String STORE = "store";

    /**
     * Together with DATA_CHANGE_MONTH these give three distinct "change" keys: "changemonth",
     * "changetime" and "changeperiod".
     */
    public static String ADD_DATA_CHANGE_TIME = "changetime";//切换时间
    public static String ADD_DATA_CHANGE_PERIOD = "changeperiod";//切换时间段


    /**==添加记录==*/
    public static String HOMERECIPE="homerecipe";
    /**
     * The four HOME_ values and the four MORE_ values below put the same suffixes (fasting,
     * aftermeal, beforemeal and all) behind "home" or "more". For example, "homefasting" and
     * "morefasting" are distinct keys.
     */
    public static String HOME_FASTING_RADIO="homefasting";
    public static String HOME_AFTER_RADIO="homeaftermeal";
    public static String HOME_BEFORE_RADIO="homebeforemeal";
    public static String HOME_ALL_RADIO="homeall";

    public static String POSTMEALREMINDER="postmealreminder";

    /**==更多==*/
    public static String MORE_FASTING = "morefasting";
    public static String MORE_AFTER = "moreaftermeal";
    public static String MORE_BEFORE = "morebeforemeal";
    public static String MORE_ALL = "moreall";
    public static String MORERECIPE= "morerecipe";
    public static String DIETRECOMMENDATION= "dietrecommendation";
    public static String EXERCISERECOMMENDATION= "exerciserecommendation";
    public static String MOREADVICE= "moreadvice";
    public static String PEDOMETER= "pedometer";
    /**
     * The plain "sync" key shares no string with C143_DATA_SYNC, whose value is "c143".
     */
    public static String MY_ACCOUNT_SYNC= "sync";


    /**==表格趋势统计页面==*/
    public static String TABLE_table = "table";
    public static String CURVE = "curve";
    public static String LOG="log";
    public static String STATISTIC="statistic";
    /**==好友页面==*/
    public static String DATA_FRIEND = "frienddata";

    /**==通知页面==*/
    public static String MESSAGE="Message";

    /**==设置页面分享==*/
    public static String APRICOT="apricot";


    public static String CALORIEBRN="calorieburn";
    public static String CALORIEINSTAKE="calorieinstake";
    public static String KNOWLEDGE="knowledge";


    /**
     * CHECK_OK and CHECK_NG are the only fields whose values equal their own names: upper case
     * with an underscore.
     */
    public static String CHECK_OK="CHECK_OK" ;
    public static String CHECK_NG="CHECK_NG" ;

/**==提醒设置==*/
    public static String MODIFYDONE = "modifydone";
    /**
     * MANAGER_DETAIL and MANAGER_PLAN use "manage" in their values, while MANAGER_SWITCH gives
     * "planswitch"; the name does not predict the value.
     */
    public static String MANAGER_DETAIL = "managedetail";
    public static String MANAGER_PLAN = "manageplan";
    /**
     * This is the last non-final field; every field declared after it is final.
     */
    public static String MANAGER_SWITCH = "planswitch";

    /**
     * This is the first final field. Because its initializer is a string literal, javac treats it
     * as a compile-time constant and copies "doctormy" into each class that reads DOCTOR_MY.
     * Editing a final value here therefore reaches a caller only after that caller is recompiled.
     */
    public static final String DOCTOR_MY = "doctormy";
    public static final String DOCTOR_SEARCH= "doctorsearch";
    public static final String DOCTOR_ASK_QUESTION = "doctoraskquestion";
    public static final String MY_DOCTOR_PAGE = "mydoctorpage";
    public static final String OTHER_DOCTOR_PAGE = "otherdoctorpage";
    public static final String CALL_MY_DOCTOR = "callmydoctor";
    public static final String CALL_OTHER_DOCTOR = "callotherdoctor";
    public static final String ASK_MY_DOCTOR= "askmydoctor";
    /**
     * The value "askdnurse" does not spell the field name; consumers only ever receive the value.
     */
    public static final String ASK_MIRELOR= "askdnurse";
    /**-----------------------------------------------------C类操作事件-------------------------------------------------------*/
    //首页记录统计
    public static final String C1_RECORDBUTTON="c1";//记录按钮
    public static final String C2_DATABUTTON="c2";//数据按钮
    public static final String C3_STUDYBUTTON="c3";//学习按钮
    public static final String C4_MOREBUTTON="c4";//更多按钮
    public static final String C5_RECORDFRAGMENT="c5";//主页
    public static final String C6_DATAFRAGMENT="c6";//数据页面
    public static final String C7_STUDYRAGMENT="c7";//学习页面
    public static final String C8_MOREFRAGMENT="c8";//更多页面
    public static final String C9_SCAN="c9";//扫描按钮
    public static final String C10_MAIN_NODATA="c10";//主页无数据
    //主页记录统计
    public static final String C11_REMINBER_START = "c11";//打开测量提醒
    public static final String C12_REMINBER_STOP = "c12";//取消
    /**
     * C12 and C13 carry the same trailing comment but distinct values, "c12" and "c13", so events
     * recorded under each stay separate.
     */
    public static final String C13_REMINBER_CANCLE_STOP = "c13";//取消
    public static final String C14_REMINBER_SURE_STOP = "c14";//确定
    public static final String C15_REMINBER_NOT_TIP = "c15";// 不再提醒
    public static final String C16_REMINBER_ADD_PICTURE = "c16";// 添加图片的按钮
    public static final String C17_REMINBER_CLOSE_WINDOW = "c17";// 关闭
    public static final String C18_ASKDOCTOR = "c18";//问医生
    public static final String C19_ADDTEXT = "c19";// 添加备注
    public static final String C20_SUGARTARGET = "c20";//血糖目标
    public static final String C21_RECENTLYDATA = "c21";
    public static final String C22_RECENTLYDATA_HAS = "c22";
    public static final String C23_TUCAO = "c23";//吐槽
    //测量完成添加进入
    public static final String C27_TEST_BY_DNUERSE="c27";//帮助测量
    //趋势统计进入
    public static final String C28_CHANGE_TIME="c28";//自定义时间段
    public static final String C29_CHANGE_PRERIOD="c29";// 选择周期
    public static final String C30_SHOW="c30";//显示历史数据
    public static final String C31_NOT_SHOW="c31";//不显示历史数据
    //添加数据
    public static final String C32_FOOD_ADD="c32";//食物增加
    public static final String C33_FOOD_SELECT="c33";//智能识别
    public static final String C34_FOOD_DETAIL="c34";//识别结果
    public static final String C35_FOOD_SMOOTH="c35";//编辑顺滑
    public static final String C36_FOOD_CLICK="c36";//食物点击
    public static final String C37_FOOD_TAKE_PHOTO="c37";//食物拍照
    public static final String C38_FOOD_MINE="c38";//食物我的
    public static final String C39_FOOD_SEARCH="c39";//食物搜索
    public static final String C40_SPORTS_ADD="c40";//运动添加
    public static final String C41_SPORTS_SELECT="c41";//运动选择
    /**
     * C42 and C43 share the suffix _ADD_BYME. The number prefix keeps the two identifiers
     * different and their values, "c42" and "c43", distinct.
     */
    public static final String C42_SPORTS_ADD_BYME="c42";//运动添加我的
    public static final String C43_SPORTS_ADD_BYME="c43";//运动添加点击
    public static final String C44_DRUG_SELECT="c44";//药物选择
    public static final String C45_INSULIN_SELECT="c45";//胰岛素选择
    public static final String C46_DRUG_DETAIL="c46";//药物详细
    public static final String C47_DRUG_ADD_BYME="c47";//药物添加我的
    public static final String C48_INSULINU_ADD="c48";//胰岛素使用量
    public static final String C49_PRESSURE_ADD="c49";//血压添加
    public static final String C50_FEEL_SELECT="c50";//感受选择
    public static final String C51_BEIZHU_EDIT="c51";//备注编辑
    public static final String C52_ADD_PICTURE="c52";//添加照片
    public static final String C53_ADDDATA_DONE="c53";//添加完成
    //问医生
    public static final String C54_ASK_DOCTOR_FREE="c54";//免费咨询
    public static final String C55_ASK_DOCTOR_CLICK_TOP="c55";//顶部item点击
    public static final String C56_ASK_DOCTOR_CLICK_NORMAL="c56";//普通item点击
    public static final String C57_SEARCH="c57";//搜索按钮
    public static final String C58_SMOLL="c58";//小纳
    public static final String C59_MINE="c59";//我的家庭医生
    //数据
    public static final String C60_COMMIT_QUESTION="c60";//提问
    public static final String C61_ASK_BIND_DOCTOR="c61";//绑定医生
    public static final String C62_ASK_MIRELOR_TEAM="c62";//小纳护士天团
    /**
     * Each data view has a click key and a show key with consecutive numbers: log "c63"/"c64",
     * table "c65"/"c66", trend "c67"/"c68" and statistic "c69"/"c70".
     */
    public static final String C63_LOG_CLICK="c63";//日志
    public static final String C64_LOG_SHOW="c64";//日志操作显示
    public static final String C65_TABLE_CLICK="c65";//表格
    public static final String C66_TABLE_SHOW="c66";//表格显示时长
    public static final String C67_TREND_CLICK="c67";//趋势
    public static final String C68_TREND_SHOW="c68";//趋势显示时长
    public static final String C69_STATICSTIC_CLICK="c69";//统计
    public static final String C70_STATICSTIC_SHOW="c70";//统计显示
    public static final String C71_TIME_SELECT="c71";//时间选择
    public static final String C72_USER_SELECT="c72";//成员选择
    public static final String C73_CHANGE_USER="c73";//更改成员
    public static final String C74_LOOK_FRIEND_DATA="c74";//查看好友数据
    public static final String C75_SHARE_DATA="c75";
    public static final String C76_SHARE_Select="c76";
    public static final String C77_CLICK_LOG_ITEM="c77";
    public static final String C78_CLICK_TABLE_DATA="c78";//数据点击
    public static final String C79_CLICK_TABLE_NO_DATA="c79";//数据无点击
    public static final String C80_CLICK_TREND="c80";
    //滑动
    public static final String C81_LOG_SMOOTH="c81";
    public static final String C82_TABLE_SMOOTH="c82";
    public static final String C83_TREND_SMOOTH="c83";
    public static final String C84_STATICSTIC_SMOOTH="c84";
    //学习
    public static final String C85_RECOMMOND_SHOW="c85";
    /**
     * The ten topic show keys here pair with the ten topic click keys below. Topic n maps to
     * c(85+n) when shown and c(100+n) when clicked, so topic 3 gives "c88" and "c103", and topic
     * 10 gives "c95" and "c110".
     */
    public static final String C86_TOPIC1_SHOW="c86";
    public static final String C87_TOPIC2_SHOW="c87";
    public static final String C88_TOPIC3_SHOW="c88";
    public static final String C89_TOPIC4_SHOW="c89";
    public static final String C90_TOPIC5_SHOW="c90";
    public static final String C91_TOPIC6_SHOW="c91";
    public static final String C92_TOPIC7_SHOW="c92";
    public static final String C93_TOPIC8_SHOW="c93";
    public static final String C94_TOPIC9_SHOW="c94";
    public static final String C95_TOPIC10_SHOW="c95";
    public static final String C96_TURNS_CLICK="c96";
    /**
     * C97 and C114 both end in DIEAT_CLICK, and C98 and C133 both end in DRUG_CLICK. Each suffix
     * therefore maps to two keys: "c97"/"c114" and "c98"/"c133".
     */
    public static final String C97_DIEAT_CLICK="c97";
    public static final String C98_DRUG_CLICK="c98";
    public static final String C99_SEARCH_TANG="c99";
    public static final String C100_RECOMMOND_CLICK="c100";

    public static final String C101_TOPIC1_CLICK="c101";
    public static final String C102_TOPIC2_CLICK="c102";
    public static final String C103_TOPIC3_CLICK="c103";
    public static final String C104_TOPIC4_CLICK="c104";
    public static final String C105_TOPIC5_CLICK="c105";
    public static final String C106_TOPIC6_CLICK="c106";
    public static final String C107_TOPIC7_CLICK="c107";
    public static final String C108_TOPIC8_CLICK="c108";
    public static final String C109_TOPIC9_CLICK="c109";
    public static final String C110_TOPIC10_CLICK="c110";
    public static final String C111_ADJUST_ATICLE="c111";
    public static final String C112_SAVE_ATICLE="c112";
    public static final String C113_SHARE_ATICLE="c113";
    public static final String C114_DIEAT_CLICK="c114";
    public static final String C115_DIEAT_SAVE="c115";
    public static final String C116_DIEAT_SHARE="c116";
    public static final String C117_SENCE_CLICK="c117";
    public static final String C118_GUWU_CLICK="c118";
    /**
     * SHUCAI_CLICK appears twice, as C119 and C122, giving "c119" and "c122"; a caller selects one
     * by its full field name.
     */
    public static final String C119_SHUCAI_CLICK="c119";
    public static final String C120_DANNAI_CLICK="c120";
    public static final String C121_QINSHOU_CLICK="c121";
    public static final String C122_SHUCAI_CLICK="c122";
    public static final String C123_SHUIGUO_CICK="c123";
    public static final String C124_JIANGUO_CLICK="c124";
    public static final String C125_YOUZHI_CLICK="c125";
    public static final String C126_TIAOLIAO_CLICK="c126";
    public static final String C127_YINLIAO_CLICK="c127";
    public static final String C128_DIEAT_LISTVIEW="c128";
    public static final String C129_SEARCH_DIEAT="c129";
    public static final String C130_INSULIN_CLASS_CLICK="c130";
    public static final String C131_DRUG_CLASS_CLICK="c131";
    public static final String C132_INSULIN_CLICK="c132";
    public static final String C133_DRUG_CLICK="c133";
    public static final String C134_SAVE_DRUG="c134";
    public static final String C135_SHARE_DRUG="c135";
    //更多
    public static final String C136_REGISTER="c136";
    public static final String C137_LOGIN="c137";
    public static final String C138_USER_INFOR_SETTINGS="c138";
    public static final String C139_USERINFO_AVATAR="c139";
    public static final String C140_USERINFO_NICK="c140";
    public static final String C141_USERINFO_SIGN="c141";
    public static final String C142_USERINFO_EXPER="c142";
    public static final String C143_DATA_SYNC="c143";
    public static final String C144_CHANGE_BINDPHONE="c144";
    public static final String C145_CHANGE_PASSWORD="c145";
    public static final String C146_SETTINGS="c146";
    public static final String C147_ACCOUNT_MANAGER="c147";
    public static final String C148_ADD_ACCOUNT="c148";
    public static final String C149_BEFORE_EAT_REMINBER_CLOSE="c149";
    public static final String C150_BEFORE_EAT_REMINBER_OPEN="c150";
    public static final String C151_TEST_INFO="c151";
    public static final String C152_UNIT="c152";
    public static final String C153_DRUG_PLAN="c153";
    public static final String C154_ADD_DRUG_PLAN="c154";
    public static final String C155_ADD_DRUG_PLAN_DONE="c155";
    public static final String C156_REMINBER="c156";
    public static final String C157_REMINBER_BYME="c157";
    public static final String C158_REMINBER_SETTING="c158";
    public static final String C159_REMINBER_CHANGETIME="c159";
    public static final String C160_TARGET="c160";
    public static final String C161_NORMAL_QUESTION="c161";
    public static final String C162_HELP="c162";
    public static final String C163_CLEAR="c163";
    public static final String C164_YIJIAN="c164";
    public static final String C165_ABOUT="c165";
    public static final String C166_QUIT="c166";
    public static final String C167_QUICT_MYACCOUNT="c167";
    public static final String C168_HEALTH="c168";
    public static final String C169_MY_HUAYANDAN="c169";
    public static final String C170_MY_GOLD="c170";
    public static final String C171_YOUHUI="c171";
    public static final String C172_GOLD_SHOPPING="c172";

    public static final String C173_TANG_FRIEND="c173";
    public static final String C174_INFO_CENTER="c174";
    public static final String C175_CLICK_INFO_CENTER="c175";
    public static final String C176_BIND_XING="c176";
    public static final String C177_FREIND="c177";
    public static final String C178_ADD_FRIEND="c178";
    public static final String C179_SEARCH_FRIEND="c179";
    public static final String C180_ADD_RECOMOND_FRIEND="c180";
    public static final String C181_SAVE="c181";
    public static final String C182_BIND_FAMILY="c182";
    public static final String C183_SEND_INVITE="c183";
    public static final String C184_REMOND_GIFT="c184";

    /**
     * Field names from here mix upper and lower case, but the values keep the same lower-case "c"
     * plus number form.
     */
    public static final String C185_Guide_Shiyong="c185";
    public static final String C186_Guide_Rigister="c186";
    public static final String C187_Guide_Login="c187";
    public static final String C188_Register_Button="c188";
    public static final String C189_Login_Button="c189";
    public static final String C190_Code_Again="c190";
    public static final String C191_Phone_Code="c191";
    public static final String C192_Password_OpenOrCLose="c192";
    public static final String C193_Register_Done="c193";
    public static final String C194_TangXiaoHu_Back="c194";
    public static final String C195_TangXiaoHu_Family="c195";
    public static final String C196_TangXiaoHu_Patient="c196";
    public static final String C197_Select_Sex_Back="c197";
    public static final String C198_Select_Sex="c198";
    public static final String C199_Select_Birth_Back="c199";
    public static final String C200_Select_Birth_Next="c200";
    public static final String C201_Height_Weight_Back="c201";
    public static final String C202_Height_Weight_Next="c202";
    public static final String C203_BMI_Back="c203";
    public static final String C204_BMI_Next="c204";
    public static final String C205_Health_Back="c205";
    public static final String C206_Health_Done="c206";
    public static final String C207_TangXiaoHu_OK="c207";
    public static final String C208_NoDataFirst_BindPhone="c208";
    public static final String C209_NoData_Click_Head="c209";
    public static final String C210_NoData_Add="c210";
    public static final String C211_NoData_Test="c211";
    public static final String C212_Login_Turn="c212";
    public static final String C213_Forget_PassWord="c213";
    public static final String C214_Login_Register="c214";
    public static final String C215_Login_Button="c215";
    public static final String C216_Select_Type="c216";
    public static final String C217_Go_Buy="c217";
    public static final String C218_User_Help="c218";
    public static final String C219_Guess="c219";
    public static final String C220_Input_GuessValue="c220";
    public static final String C221_Guess_Detail="c221";
    public static final String C222_INSERTDNURSE="c222";
    public static final String C223_INSERTTESTPAPER="c223";
    public static final String C224_INSERTBLOOD="c224";
    public static final String C225_MEASUREDONE="c225";
    public static final String C226_Test_Dieat_Sport="c226";
    public static final String C227_Test_Inform="c227";
    public static final String C228_Test_Again="c228";
    public static final String C229_Modify_Data_Done="c229";
    public static final String C230_Delete_Data="c230";
    //-------------------------------------------------------------------
    public static final String C231_First_Login_Account="c231";
    public static final String C232_First_Change_Account="c232";
    public static final String C233_First_Change_Family="c233";
    public static final String C234_First_Look_Bind_Doctor="c234";
    public static final String C235_Ask_How_to_Bind="c235";
    public static final String C236_Ask_Team="c236";
    public static final String C237_Ask_Anonymous="c237";
    public static final String C240_Add_Dieat_ByMy_Done="c240";
    public static final String C241_Add_Dieat_Done="c241";
    public static final String C242_Add_Sport_ByMy_Done="c242";
    public static final String C243_Add_Sport_Done="c243";
    public static final String C244_Add_Drug_ByMy_Done="c244";
    public static final String C245_Add_Drug_Done="c245";
    public static final String C246_Settings_target_save="c246";
    public static final String C247_MyHealth_Save="c247";
    public static final String C248_Add_Sugar_Done="c248";
    public static final String C249_Upload_Report_Done="c249";
    //---------------------首页滑动banner-------------------------------
    public static final String C252_Banner="c252";
    /**
     * C253 follows the usual "c253" form, while C31215 on the next line uses a five-digit number
     * from the 312 family declared further down.
     */
    public static final String C253_Test_by_mirelor="c253";//先找小纳护士
    /**
     * By its number, "c31215" belongs with C31210 to C31214 further down. Where a field is
     * declared has no effect on its value, so the placement here changes nothing.
     */
    public static final String C31215_Family_Switch_Patient="c31215";//家庭模式下切换成员
    //点击工具按钮
    public static final String C254_Tool_Button="c254";
    /**
     * The tool keys come in Click and Calculate pairs with consecutive numbers. For example,
     * C255_BMI_Click is "c255" and C256_BMI_Calculate is "c256", and so on up to "c267"/"c268" for
     * calorie.
     */
    public static final String C255_BMI_Click="c255";
    public static final String C256_BMI_Calculate="c256";
    public static final String C257_Fat_Click="c257";
    public static final String C258_Fat_Calculate="c258";
    public static final String C259_Basal_Metabolism_Click="c259";
    public static final String C260_Basal_Metabolism_Calulate="c260";
    public static final String C261_Heat_Click="c261";
    public static final String C262_Heat_Calulate="c262";
    public static final String C263_Insulin_Click="c263";
    public static final String C264_Insulin_Calulate="c264";
    public static final String C265_Drink_Click="c265";
    public static final String C266_Drink_Calulate="c266";
    public static final String C267_Calorie_Click="c267";
    public static final String C268_Calorie_Calulate="c268";
    public static final String C270_weekly="c270";

    /**
     * The 312 family uses two lengths, "c3121" to "c3129" and "c31210" to "c31215", which is
     * fifteen keys in all. "c3121" is a prefix of every five-digit one, so matching with
     * startsWith would merge them, while String.equals keeps all fifteen apart.
     */
    public static final String C31210_Reminber_DRUG="c31210";//吃药操作
    public static final String C31211_Reminber_Switch="c31211";//提醒开关
    public static final String C31212_OpenNotification_Push="c31212";//打开通知时的 推送
    public static final String C31213_OpenNotification_Study="c31213";//打开通知时的 学习
    public static final String C31214_OpenNotification_Shop="c31214";//打开通知时的 购物
    public static final String C3121_Test_Shopping="c3121";
    public static final String C3122_Test_Vedio="c3122";
    public static final String C3123_ClickReminber="c3123";

    /**
     * Four interval keys, "c3124" to "c3127", one per interval named in the field; the photo and
     * test-page keys "c3128" and "c3129" follow them.
     */
    public static final String C3124_Reminber_halfHour="c3124";   //提醒时间
    public static final String C3125_Reminber_OneHour="c3125";   //提醒时间
    public static final String C3126_Reminber_TwoHour="c3126";   //提醒时间
    public static final String C3127_Reminber_ThreeHour="c3127";   //提醒时间
    public static final String C3128_Reminber_TakePhoto="c3128";   //提醒拍照
    public static final String C3129_Reminber_Test="c3129";   //提醒测试页面跳转

    /**-----------------------------------------------------C类操作事件-------------------------------------------------------*/
}
