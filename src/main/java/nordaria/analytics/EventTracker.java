/*
 * Maps named events to a numeric id and an optional default label, and report chooses which label,
 * if any, goes with the id. A non-blank caller label wins, then the constant's own non-blank
 * label, and otherwise the id is passed alone to onEvent. The onEvent and onEventWithLabel hooks
 * and init have empty bodies, so report produces no output from this class. getInstance creates
 * one shared instance on its first call, and the private constructor calls init with that first
 * context.
 */
package nordaria.analytics;

import android.content.Context;

public class EventTracker
{

    /**
     * Many constants share one id and differ only by label, so the id and the label together
     * identify an event; a null label means the id goes out bare unless the caller supplies a
     * label.
     */
    public enum EventId
    {
        // 赚钱锁相关
        Event_MoneyLock_OpenMoneyLockSwitchPosition_ToolBox(5150222, "xqzqsp01"), // 打开赚钱锁开关位置
        Event_MoneyLock_OpenMoneyLockSwitchPosition_Settings_PopupWindow(5150222, "xqzqsp02"),
        Event_MoneyLock_OpenMoneyLockSwitchPosition_MoneyLock_Settings(5150222, "xqzqsp03"), // 赚钱锁设置界面
        Event_MoneyLock_OpenMoneyLockSwitchPosition_Local_Apply(5150222, "xqzqsp04"), // 本地应用
        /**
         * A null label makes report fall through to onEvent with 5150223 when the caller also
         * passes no label.
         */
        Event_MoneyLock_NetImage_Visit_Count(5150223, null), // 网络图片访问量
        /**
         * The three income window events share 5150231 with distinct labels, and the two exchange
         * mall events after them share 5150232.
         */
        Event_MoneyLock_Income_Open_Income_Window(5150231, "syfw"), // 收益窗口
        Event_MoneyLock_Income_Open_Income_Detail_Window(5150231, "dqkysyfw"), // 累计可用
                                                                               // 收益
        Event_MoneyLock_Income_Open_Income_Introduction_Window(5150231, "sygldj"), // 收益说明
        Event_MoneyLock_Income_Open_Income_Exchange_Mall_Window(5150232, "dhscdj"), // 兑换商城
        Event_MoneyLock_Income_Open_Income_Exchange_Mall_Window_Success(5150232, "dhscdjw"), // 兑换成功
        /**
         * All four account events share 5150241; only the label separates bind, bind success,
         * logout and login.
         */
        Event_My_Bind_Phone(5150241, "bdsjh"), // 绑定手机
        Event_My_Bind_Phone_Success(5150241, "wcbdsjh"), // 完成绑定手机
        Event_My_Login_Out_Success(5150241, "tczh"), // 退出账号
        Event_My_Login_Success(5150241, "dlzh"), // 登录账号
        Event_Lock_Apply_Online(5150250, "spzt02"), // 锁屏主题在线应用
        Event_Lock_Apply_Local(5150250, "spzt03"), // 本地应用
        Event_OPEN_MONEY_LOCK_TIMES(5150260, null), // 打开赚钱锁次数
        /**
         * Every guide setting constant from here to Event_Guide_Setting_Click_Question uses
         * 5210001, so the label alone tells the ten actions apart.
         */
        Event_Guide_Setting_Click_Float_Init(5210001, "开启悬浮窗01"), // 开启悬浮窗权限,初始状态
        Event_Guide_Setting_Click_Float(5210001, "开启悬浮窗02"), // 打开悬浮窗权限

        // 引导设置（开启通知）
        Event_Guide_Setting_Click_Notice_Init(5210001, "开启通知01"), // 开启通知权限 ,初始状态
        Event_Guide_Setting_Click_Notice(5210001, "开启通知02"), // 打开通知权限

        // 引导设置（开启系统弹窗白名单）
        Event_Guide_Setting_Click_System_Trust_Init(5210001, "白名单01"), // 开启白名单 ,初始状态
        Event_Guide_Setting_Click_System_Trust(5210001, "白名单02"), // 开启白名单

        // 引导设置（跳过，立即开启，一键设置）
        Event_Guide_Setting_Click_Pass(5210001, "跳过设置"), // 跳过设置
        Event_Guide_Setting_Click_Start_Immediately(5210001, "立即开启"), // 开启界面中的立即开启
        Event_Guide_Setting_Click_One_Key_Set(5210001, "一键设置"), // 一键设置

        Event_Guide_Setting_Click_Question(5210001, "常用问题"), // 常用问题

        /**
         * The left expand view events each have their own id, from 5220201 to 5220210, and no
         * label.
         */
        Event_ExpandView_Left_Display(5220201, null), // 显示01（拉顶和从左往右拉）

        Event_ExpandView_Left_Card_Manager(5220202, null), // 卡片管理

        Event_ExpandView_Left_Card_Add(5220203, null), // 添加卡片
        Event_ExpandView_Left_Pull_Refresh(5220204, null), // 下拉刷新
        Event_ExpandView_Left_Weather_City(5220205, null), // 天气-切换城市
        Event_ExpandView_Left_Weather_More(5220206, null), // 天气-更多
        Event_ExpandView_Left_Star_More(5220207, null), // 星球卡片-更多
        Event_ExpandView_Left_News_Open(5220208, null), // 新闻-打开网页
        Event_ExpandView_Left_News_More(5220209, null), // 新闻-更多
        Event_ExpandView_Left_News_Change(5220210, null), // 新闻-换一批
        // 点击
        // 主题详情页
        Event_LockDetail_Theme_Click_Has91Launcher(52200220, "有桌面"), // 有桌面
        Event_LockDetail_Theme_Click_No91Launcher(52200220, "无桌面"), // 无桌面
        Event_LockDetail_Theme_Click_RelateTheme(52200220, "猜喜欢"), // 猜喜欢主题

        Event_LockDetail_Download_Desk_Hit(52200221, "安装提示"), // 安装提示
        Event_LockDetail_Download_Desk_StartDown(52200221, "下载桌面"), // 下载桌面
        Event_LockDetail_Open_LauncherTheme(52200222, "打开桌面主题"), // 打开91桌面主题
        Event_LockDetail_Download_LauncherTheme(52200222, "下载桌面主题"), // 下载91桌面主题

        Event_START_LOCK_SERVICE(5250201, null), // 主动启动锁屏服务调用
        Event_ExpandView_Right_Display(5250202, null), // 显示03（拉顶和从右往左拉）

        // 联系人权限的设置
        Event_Permission_Guide_Contacts_Click(5250203, null),
        /**
         * The contacts guide click has its own id 5250203, while the set and FAQ actions share
         * 5250204 under different labels.
         */
        Event_Permission_Guide_Contacts_Set(5250204, "立即设置"),
        Event_Permission_Guide_Contacts_FAQ(5250204, "FAQ"),

        // 联系人权限的设置--到此为止

        Event_Card_Contacts_Item_Click(5250205, null), // 联系人卡片点击

        Event_Card_CommonApp_Item_Click(5250206, null), // 打开常用应用
        Event_Permission_Guide_CommonApp_Click(5250207, null),

        Event_CommonApp_App_Download(5250208, null), // 常用应用下载
        Event_CommonApp_App_Install(5250209, null), // 安装常用应用成功

        // 本地生活
        Event_LocalLives_Click_1(5250210, "01"),
        Event_LocalLives_Click_2(5250210, "02"),
        Event_LocalLives_Click_3(5250210, "03"),
        Event_LocalLives_Click_4(5250210, "04"),
        Event_OneKeyCloseScreen_Float_Click(5250211, null), // 一键锁屏悬浮窗点击

        // 以下为一键设置引导
        Event_OneKeySet_EnterCheckView(5260201, null), // 进入一键设置检测界面
        Event_OneKeySet_EnterManualSetView(5260202, null), // 进入手动设置界面

        Event_OneKeySet_EnterManualSetView_All(5260207, null), // 进入手动设置界面（全部）

        /**
         * The check view clicks all use 5260204; labels such as 返回 and 跳过 recur under 5260205 and
         * 5260206, so only the id separates views that share a label.
         */
        Event_OneKeySet_CheckView_Click_Start_Adapt(5260204, "开始适配"), // 点击开始适配
        Event_OneKeySet_CheckView_Click_OpenAccess_Adapt(5260204, "开始开启辅助"), // 点击开启辅助功能、开始开启辅助按钮的次数
        Event_OneKeySet_CheckView_Click_OpenAccess_Succ(5260204, "成功开启辅助"), // 成功开启辅助功能
        Event_OneKeySet_CheckView_Click_Start_Lock(5260204, "开启锁屏"), // 点击开启锁屏
        Event_OneKeySet_CheckView_Click_Skip(5260204, "跳过"), // 点击跳过
        Event_OneKeySet_CheckView_Click_ConfirmSkip(5260204, "确认跳过"), // 点击确认跳过
        Event_OneKeySet_CheckView_Click_Back(5260204, "返回"), // 点击返回
        Event_OneKeySet_CheckView_Click_Complete(5260204, "完成"), // 点击完成

        Event_OneKeySet_ManualSetView_Click_Start_Lock(5260205, "开启锁屏"), // 点击开启锁屏
        Event_OneKeySet_ManualSetView_Click_Back(5260205, "返回"), // 返回
        Event_OneKeySet_ManualSetView_Click_Skip(5260205, "跳过"), // 跳过
        Event_OneKeySet_ManualSetView_Click_ConfirmPass(5260205, "确认跳过"), // 确认跳过
        Event_OneKeySet_ManualSetView_Click_Complete(5260205, "完成"), // 完成
        Event_OneKeySet_ManualSetView_Click_FloatSet(5260205, "悬浮窗权限"), // 悬浮窗权限
        Event_OneKeySet_ManualSetView_Click_NotificationSet(5260205, "通知访问权限"), // 通知访问权限
        Event_OneKeySet_ManualSetView_Click_AutoStartSet(5260205, "自启动"), // 自启动
        Event_OneKeySet_ManualSetView_Click_ProtectAppSet(5260205, "受保护应用"), // 受保护应用
        Event_OneKeySet_ManualSetView_Click_UsageStateSet(5260205, "应用使用情况"), // 应用使用情况
        /**
         * The _All variants repeat the ten labels of the 5260205 group under 5260206.
         */
        Event_OneKeySet_ManualSetView_Click_Start_Lock_All(5260206, "开启锁屏"), // 点击开启锁屏（全部）
        Event_OneKeySet_ManualSetView_Click_Back_All(5260206, "返回"), // 返回
        Event_OneKeySet_ManualSetView_Click_Skip_All(5260206, "跳过"), // 跳过
        Event_OneKeySet_ManualSetView_Click_ConfirmPass_All(5260206, "确认跳过"), // 确认跳过
        Event_OneKeySet_ManualSetView_Click_Complete_All(5260206, "完成"), // 完成
        Event_OneKeySet_ManualSetView_Click_FloatSet_All(5260206, "悬浮窗权限"), // 悬浮窗权限
        Event_OneKeySet_ManualSetView_Click_NotificationSet_All(5260206, "通知访问权限"), // 通知访问权限
        Event_OneKeySet_ManualSetView_Click_AutoStartSet_All(5260206, "自启动"), // 自启动
        Event_OneKeySet_ManualSetView_Click_ProtectAppSet_All(5260206, "受保护应用"), // 受保护应用
        Event_OneKeySet_ManualSetView_Click_UsageStateSet_All(5260206, "应用使用情况"), // 应用使用情况
        /**
         * Successful results share 5260213 with one label per permission, while each failure below
         * has its own id from 5260214 to 5260218 and no label.
         */
        Event_OneKeySet_Result_Success_FloatSet(5260213, "悬浮窗权限"), // 悬浮窗权限
        Event_OneKeySet_Result_Success_NotificationSet(5260213, "通知访问权限"), // 通知访问权限
        Event_OneKeySet_Result_Success_AutoStartSet(5260213, "自启动"), // 自启动
        Event_OneKeySet_Result_Success_ProtectAppSet(5260213, "受保护应用"), // 受保护应用
        Event_OneKeySet_Result_Success_UsageStateSet(5260213, "应用使用情况"), // 应用使用情况
        Event_OneKeySet_Result_Failed_FloatSet(5260214, null), // 悬浮窗权限
        Event_OneKeySet_Result_Failed_NotificationSet(5260215, null), // 通知访问权限
        Event_OneKeySet_Result_Failed_AutoStartSet(5260216, null), // 自启动
        Event_OneKeySet_Result_Failed_ProtectAppSet(5260217, null), // 受保护应用
        Event_OneKeySet_Result_Failed_UsageStateSet(5260218, null), // 应用使用情况

        Event_LockMain_Category(5260232, null),

        // 换背景引导相关标签：
        Event_ChangeBg_Guide_Enter(5260233, "进入新手引导"), // 进入新手引导
        Event_ChangeBg_Guide_Complete(5260233, "完成"),
        Event_ChangeBg_Guide_Skip(5260233, "跳过"),

        // 从91桌面跳过来的
        Event_OneKeySet_From_91Launcher(5260234, null), // 从91桌面跳转过来

        Event_Bind_Install_Cancel_New(5270201, "新用户"), // 新用户取消绑定安装
        Event_Bind_Install_Cancel_Update(5270201, "升级用户"), // 升级用户取消绑定安装

        // 一键清理从卡片点击
        Event_OneKey_Clean_Click(5270202, null),

        // 一键清理安装提示
        Event_OneKey_Clean_Download_Tip_Show(5270203, "显示安装对话框"), // 显示安装提示框
        Event_OneKey_Clean_Download_Tip_Install(5270203, "马上安装"), // 点击马上安装

        // 对比普通升级和智能升级两种方式
        Event_Auto_Update_Normal(5270204, "普通升级"), // 点击普通升级次数，
        Event_Auto_Update_Intelligent(5270204, "智能升级"), // 点击智能升级次数,

        // 网址卡片点击
        Event_Card_Site_Click(5270205, null),

        /**
         * Each dialog group shares one id across its labels: 5270210 and 5270211 have three labels
         * each, and 5270212 has two.
         */
        Event_Close_System_Psw_Dialog_Display(5270210, "显示"), // 关闭系统密码对话框-显示
        Event_Close_System_Psw_Dialog_Set(5270210, "立即设置"), // 关闭系统密码对话框-立即设置
        Event_Close_System_Psw_Dialog_Cancle(5270210, "取消"), // 关闭系统密码对话框-取消
        Event_Add_TO_System_Trust_List_Dialog_Display(5270211, "显示"),
        Event_Add_TO_System_Trust_List_Dialog_Set(5270211, "设置"),
        Event_Add_TO_System_Trust_List_Dialog_Cancle(5270211, "取消"),
        Event_91Psw_Set_Dialog_Display(5270212, "显示"),
        Event_91Psw_Set_Dialog_Set(5270212, "设置"),

        Event_Add_To_System_Trust_List_Click(5270213, null),
        Event_Add_To_System_Trust_List_Activity_Set_Click(5270214, null),

        // 主banner-点击次数
        Event_MainBanner_Click(5290201, null),

        Event_1_Tap_Boost_Show(5320201, null), // 一键清理浮层显示
        Event_1_Tap_Boost_Click(5320202, null), // 一键清理浮层点击
        Event_1_Tap_Boost_Cancel(5320203, null), // 一键清理浮层取消

        /**
         * NONE carries id 0 and no label, so reporting it without a caller label calls onEvent
         * with 0.
         */
        NONE(0, null);

        /**
         * Package-private, so report reads id and label directly.
         */
        int id;
        String label;

        EventId(int id, String label)
        {
            this.id = id;
            this.label = label;
        }
    }

    /**
     * Trace: report(ctx, Event_Guide_Setting_Click_Pass, null) sends 5210001 with 跳过设置; a label of
     * "  " falls back the same way, because trim leaves it empty; Event_MainBanner_Click with a
     * null label ends in onEvent(ctx, 5290201).
     */
    public void report(Context context, EventId id, String label)
    {

        // A null id reports nothing.
        if (id != null)
        {
            // A caller label replaces the constant's own label: Event_LocalLives_Click_1 with
            // label "x" sends 5250210 with x instead of 01.
            if (label != null && !label.trim().equals(""))
            {
                onEventWithLabel(context, id.id, label);
            }
            else if (id.label != null && !id.label.trim().equals(""))
            {
                onEventWithLabel(context, id.id, id.label);
            }
            else
            {
                onEvent(context, id.id);
            }

        }
    }

    /**
     * The body is empty, so a labeled report ends here without any effect in this class.
     */
    protected void onEventWithLabel(Context context, int eventId, String label)
    {
    };

    protected void onEvent(Context context, int eventId)
    {
    };

    private static EventTracker instance = null;

    /**
     * The context matters only on the first call, where it reaches init; later calls return the
     * same instance and ignore their argument.
     */
    public static EventTracker getInstance(Context context)
    {

        if (instance == null)
        {
            instance = new EventTracker(context);
        }
        return instance;
    }

    /**
     * Initialize all
     * 
     * @param context
     *            Android App context
     */
    private EventTracker(Context context)
    {
        // init has an empty body, so construction stores no state.
        init(context);
    }

    public void init(Context context)
    {
    }
}
