package com.ixvevio.baike;

// 页面：显示调用方传入的内容
public class UserCard extends ExtrasPage {
}
