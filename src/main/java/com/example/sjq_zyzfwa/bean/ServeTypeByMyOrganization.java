package com.example.sjq_zyzfwa.bean;

/**
 * 我的组织的一个服务项目：与 ServiceDetails 同为服务类型(TotalTypeInfo 的字段)，用到的存取方法相同。
 */
public class ServeTypeByMyOrganization extends ServiceDetails {
}
