// Seed data of the backend stand-in: the fixed lists the app's server would hold.
package backend;

final class Seed {

    private Seed() {
    }

    /** Home categories: id, name, image name. */
    static final String[][] CATEGORIES = {
            {"1", "王者荣耀", "cate_wzry.png"},
            {"2", "和平精英", "cate_hpjy.png"},
            {"3", "英雄联盟", "cate_lol.png"},
            {"4", "语音聊天", "cate_voice.png"},
            {"5", "唱歌", "cate_sing.png"},
    };
    static final String DEFAULT_CATEGORY = "1";
    /** Unit of a skill's service, per category id (index + 1). */
    static final String[] CATEGORY_UNITS = {"局", "局", "局", "小时", "首"};

    /** Recharge packages: id, money (yuan), gold (U币). */
    static final String[][] PACKAGES = {
            {"1", "6", "60"},
            {"2", "30", "300"},
            {"3", "68", "680"},
            {"4", "128", "1280"},
            {"5", "328", "3280"},
            {"6", "648", "6480"},
    };
    static final String RECHARGE_TITLE = "充值说明";
    static final String RECHARGE_DESC = "1元=10U币，充值后不可退款";

    /** Pay types: pay_id, name, icon name. "2" is Alipay. */
    static final String[][] PAY_TYPES = {
            {"1", "微信支付", "pay_wechat.png"},
            {"2", "支付宝支付", "pay_alipay.png"},
    };

    /** Gifts: id, name, image name, gold. */
    static final String[][] GIFTS = {
            {"1", "玫瑰", "gift_rose.png", "1"},
            {"2", "棒棒糖", "gift_lollipop.png", "5"},
            {"3", "奶茶", "gift_tea.png", "10"},
            {"4", "蛋糕", "gift_cake.png", "52"},
            {"5", "跑车", "gift_car.png", "520"},
            {"6", "城堡", "gift_castle.png", "1314"},
    };

    /** Report reasons: id, title. */
    static final String[][] REPORT_REASONS = {
            {"1", "色情低俗"},
            {"2", "政治敏感"},
            {"3", "诈骗广告"},
            {"4", "辱骂攻击"},
            {"5", "其他"},
    };

    /** Banks: id, name. */
    static final String[][] BANKS = {
            {"1", "中国工商银行"},
            {"2", "中国建设银行"},
            {"3", "中国农业银行"},
            {"4", "中国银行"},
            {"5", "招商银行"},
    };

    /** Member plans: id, months, price, old price (per month), tag. */
    static final String[][] MEMBER_PLANS = {
            {"1", "1", "30", "30", ""},
            {"2", "3", "78", "30", "热销"},
            {"3", "12", "268", "30", "超值"},
    };
    static final String MEMBER_PAY_INSTRUCTIONS = "开通会员即表示同意会员服务协议，会员到期后不自动续费";
    /** Member privileges: image name, title, description. */
    static final String[][] MEMBER_PRIVILEGES = {
            {"vip_icon.png", "尊贵标识", "专属会员图标"},
            {"vip_visitor.png", "查看访客", "查看谁看过我"},
            {"vip_heart.png", "查看心动", "查看谁心动了我"},
    };

    /** Levels by total recharge (yuan): name, icon name, from, to. */
    static final String[][] LEVELS = {
            {"LV1", "level_1.png", "0", "100"},
            {"LV2", "level_2.png", "100", "500"},
            {"LV3", "level_3.png", "500", "2000"},
            {"LV4", "level_4.png", "2000", "10000"},
            {"LV5", "level_5.png", "10000", "50000"},
    };

    /** Work types: group name, then child id and name pairs. */
    static final String[][] WORK_TYPES = {
            {"信息技术", "11", "程序员", "12", "产品经理", "13", "设计师"},
            {"教育", "21", "教师", "22", "学生"},
            {"服务", "31", "销售", "32", "自由职业"},
    };

    /** Select options by type: 0 wallet flow kinds (flowDetails state), 1 order states. */
    static final String[][][] SELECT_OPTIONS = {
            {{"全部", "0"}, {"充值", "1"}, {"消费", "2"}, {"兑换", "3"}, {"收入", "4"}, {"提现", "5"}, {"奖励", "6"}},
            {{"全部", "0"}, {"待接单", "1"}, {"已拒绝", "2"}, {"待服务", "3"}, {"待确认", "4"}, {"已完成", "5"}},
    };

    /** Home banners: image name, title, link. */
    static final String[][] BANNERS = {
            {"banner_1.png", "新人福利", "pages/newcomer.html"},
            {"banner_2.png", "首充有礼", "pages/first_recharge.html"},
    };
    /** Where the banner row goes in the home list: page, position. */
    static final int BANNER_PAGE = 1;
    static final int BANNER_POSI = 4;

    /** Discover page: top (0) or bottom (1), image name, title, link. */
    static final String[][] FIND = {
            {"0", "find_top_1.png", "幸运抽奖", "pages/luck_draw.html"},
            {"0", "find_top_2.png", "口罩领取", "pages/kn95.html"},
            {"1", "find_bottom_1.png", "官方活动", "pages/activity.html"},
            {"1", "find_bottom_2.png", "陪玩攻略", "pages/guide.html"},
    };

    /** Quick replies: gender the text is for (1 man, 2 woman), title. */
    static final String[][] QUICK_MSG = {
            {"1", "小哥哥，一起开黑吗？"},
            {"1", "你好呀，很高兴认识你"},
            {"2", "小姐姐，一起开黑吗？"},
            {"2", "你好呀，能交个朋友吗"},
    };

    /** Policy and agreement: title, link. */
    static final String[] POLICY = {"隐私政策", "pages/policy.html"};
    static final String[] AGREEMENT = {"用户协议", "pages/agreement.html"};

    /** Lucky draw: price of one draw in gold, then prizes in gold. */
    static final int DRAW_PRICE = 10;
    static final int[] DRAW_PRIZES = {0, 1, 5, 10, 20, 50};
    /** KN95 masks: price in yuan of one box. */
    static final String KN95_PRICE = "29.9";
    /** Fee of a real-name check by Alipay, in yuan. */
    static final String REALNAME_FEE = "1.00";
    /** Charm: yuan per charm when cashed, fee rate, least charm to cash. */
    static final double CHARM_YUAN = 0.1;
    static final double CASH_FEE_RATE = 0.1;
    static final String MIN_CASH = "100";
    static final String CASH_DESC = "每周一至周五处理提现，到账时间1-3个工作日";

    /**
     * Other users: phone, nickname, gender, birthday, height, city, occupation id, signature,
     * photos (comma separated), then skills as category id, gift id, gift num, text.
     */
    static final String[][] USERS = {
            {"13800000001", "小鹿", "2", "2000-05-12", "165", "杭州市", "22", "一起上分呀", "u1_a.png,u1_b.png",
                    "1", "1", "10", "荣耀王者，带你上分", "4", "3", "2", "声音甜美，陪你聊天"},
            {"13800000002", "阿杰", "1", "1998-09-01", "180", "上海市", "11", "技术型打野", "u2_a.png,u2_b.png",
                    "3", "2", "5", "钻石段位，稳定发挥"},
            {"13800000003", "糖糖", "2", "2001-02-20", "160", "杭州市", "32", "唱歌给你听", "u3_a.png",
                    "5", "3", "1", "古风流行都会唱"},
    };
}
