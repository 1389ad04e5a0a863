/*
 * Storage keys for user fields. UserPlugin reads isLoginKey as a boolean and, on logout, removes
 * uidKey and creditLoanUidKey through SpfUtils.
 */
package com.telvovan.commonplugin;

/**
 * 用户信息，key值
 */
public class UserManagerKey {
    //用户凭证
    public static String authKey = "user_info_auth";

    //用户id
    public static String uidKey = "user_info_uid";

    //用户的信贷端userId
    public static String creditLoanUidKey = "user_info_credit_loan_uid";

    //用户名
    public static String userNameKey = "user_info_user_name";

    //电话号
    public static String phoneNumKey = "user_info_phone_num";

    //昵称
    public static String nickNameKey = "user_info_nick_name";

    //真实姓名
    public static String realNameKey = "user_info_real_name";

    //公司名
    public static String companyNameKey = "user_info_company_name";

    public static String emailKey = "user_info_email";

    public static String headImageUrlKey = "user_info_head_image_url";

    /**
     * Read with a default of false, so a missing entry counts as logged out. The logout action
     * does not remove it.
     */
    public static String isLoginKey = "is_login";
}
