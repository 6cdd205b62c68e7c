/*
 * Names the points at which errors are raised, as constants with no fields or methods. Each name
 * joins a type, a method and the branch taken, sometimes with a status code, so
 * BaseTask_HandleCommonError_301 and BaseTask_HandleCommonError_302 stay distinct. Constants come
 * in groups: the call service, the shared task error handling and the list adapters, then the
 * login, registration, charging, message, settings and password screens. A mixed tail follows,
 * naming the main screen, call-log adapter, contacts and login utilities. Ordinals follow
 * declaration order, so inserting a constant shifts every later ordinal.
 */
package net.ot24.et.logic;

/**
 * Places in the code from which errors are reported.
 */
public enum ErrorSite {

    CallService_OnStart_Nologin,

    CallService_OnStart_GetNetWorkState_NET_DIS,

    CallService_MakeSipCall_Fail,

    CallService_CallTaskOnAsk,

    CallService_CallTaskOnError,

    /**
     * Names a JSONException raised while a response is handled, and is kept apart from the
     * numbered common-error constants that follow.
     */
    BaseTask_HandleResponse_JSONException,

    /**
     * Loss100 has its own constant, separate from the grouped 100_101_102 case; each grouped
     * constant stands for several codes at once.
     */
    BaseTask_HandleCommonError_Loss100,

    BaseTask_HandleCommonError_100_101_102,

    BaseTask_HandleCommonError_103_104,

    BaseTask_HandleCommonError_301,

    BaseTask_HandleCommonError_302,

    /**
     * The three Dialog constants separate the no-network, HTTP and general network exception
     * cases.
     */
    BaseTask_DialogNoNetworkException,

    BaseTask_DialogHttpException,

    BaseTask_DialogNetException,

    CallLogsAdapter_IsDeleteGroupCallLog,

    PackageAdapter_CancelCombo,

    // ---- 登录相关 LoginActivity
    LoginActivity_OnLoginBtnClick_ValidateLoginName,

    LoginActivity_OnLoginBtnClick_validateLoginPwd,

    LoginActivity_OnLoginBtnClick_LoginManuTask_OnError,


    // ---- 登录相关 RegisterManuActivity

    RegisterManuActivity_CheckNum_Lenght,

    RegisterManuActivity_CheckNum_Format,

    RegisterManuActivity_StartRegisterManuTask_OnError_201,

    RegisterManuActivity_StartRegisterManuTask_OnError_ELSE,

    RegisterManuActivity_StartRegisterManuTask_onSuccess,


    // ---- 登录相关 RegisterVerifyActivity

    RegisterVerifyActivity_CheckNum_IsEmpty,


    RegisterVerifyActivity_StartRegisterManuTask_OnError,

    RegisterVerifyActivity_StartRegisterManuTask_OnSuccess_Verify_True,

    RegisterVerifyActivity_StartRegisterManuTask_OnSuccess_Verify_ELSE,

    RegisterVerifyActivity_StartRegverifyTask_OnError,

    // ---- 充值相关

    AlipyActivity_SetCharge_OnError,

    ChargeEntryActivity_StartChargeTask_OnError,

    ChargeEntryActivity_StartChargeTask_OnSuccess,

    // ---- 消息中心

    MessageCenterActivity_InitListView_ListView_SetOnItemLongClickListener,

    MessageCenterActivity_DeleteMsgDialog,

    VipActivity_ShowUpdateVIP,

    // ---- 应答号码设置
    AnswerNumberActivity_ExecuteEvent_Check_Format,


    // ---- 关于我们

    AboutUsActivity_QQBtnHandle,

    // ---- 找回密码

    GetPwdActivity_CheckAccount_Check_Format,

    GetPwdActivity_FetchResultTip,

    ModifyPwdActivity_CheckPwd_OldPassword_Format,

    ModifyPwdActivity_CheckPwd_NewPassword_Format,

    ModifyPwdActivity_CheckPwd_NewPasswordAgain_Format,

    ModifyPwdActivity_CheckPwd_Between_NewPassword_OldPassword,

    ModifyPwdActivity_CheckPwd_OldPassword_Length,

    ModifyPwdActivity_CheckPwd_NewPassword_NewPasswordAgain_Length,

    ModifyPwdActivity_CheckPwd_Between_NewPassword_NewPasswordAgain,

    ModifyPwdActivity_CheckPwd_Length_OnError,

    ModifyPwdActivity_StartModifyTask_OnError_302,

    ModifyPwdActivity_StartModifyTask_OnError_ELSE,

    ModifyPwdActivity_ToResultActivity,


    MoreAppActivity_StartUpdataTask_onError,

    MoreAppActivity_HandleForceUpdate_No,

    MoreAppActivity_HandleForceUpdate_Yes,

    MoreAppActivity_Download,

    PhoneStoreActivity_ShowDownloadSelectDialog,

    SettingActivity_ShowVipInfo,

    SettingActivity_BindnumItemInit,

    MainActivity_ShowUpdateTip,

    /**
     * The call-log adapter's constants are split: the group-log one sits near the top, and the two
     * child-log ones, suffixed 1 and 2, sit here.
     */
    CallLogsAdapter_IsDeleteChildCallLog_1,

    CallLogsAdapter_IsDeleteChildCallLog_2,

    ContactActivity_AskandUploadContact,

    MainActivity_HandleLoginAuto_onError_301,

    MainActivity_HandleLoginAuto_onError_302,

    MainActivity_HandleLoginAuto_onError_ELSE,

    LoginUtils_LogininCallscreen

}
