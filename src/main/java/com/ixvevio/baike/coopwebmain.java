package com.ixvevio.baike;

// 合作网页页面：同 webmain 打开 c_cur_url
public class coopwebmain extends webmain {
}
