package com.hh.frame.common.base;

/**
 * 业务类型
 *
 */
public enum BuzType {
	address,
	date,
	company,
	credit_card,
	email,
	id,
	general_id,
	name,
	general_num,
	general_str,
	tel,
	/**
	 * Member names are used as written, lower case with underscores.
	 */
	xmask,//自定义类型
	license_plates, //车牌号
	others, //其它
	constant,// 常量
	expression, //表达式
	car_serial, //车架号
	business_license,//营业执照
	org_code,//统一社会信用代码
	taxpayer_id,//纳税人识别号
	mobile,//手机号
	phone,//电话号码
	office_id,//公务身份号码
	post_code,//邮编
	salary,//工资
	company_id, //单位信息
	eng_company,//英文公司
	eng_name,//英文名
	blob,//二进制大对象
	clob,//字符大对象
}
