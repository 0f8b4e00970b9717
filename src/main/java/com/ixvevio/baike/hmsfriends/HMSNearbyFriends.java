package com.ixvevio.baike.hmsfriends;

import com.ixvevio.baike.ExtrasPage;

// 附近的人交换名片页面
public class HMSNearbyFriends extends ExtrasPage {
}
