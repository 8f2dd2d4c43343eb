package edu.alsanex.makereargao.utils;

/**
 * 使用服务提供的接口，都要通过这里拼装接口地址
 */

public class HttpUtils {

    /**
     * 服务器的地址
     */
    public static final String BASE_URL = System.getProperty("maker.server", "http://203.0.113.10:8280");

    /**
     * 首页请求数据
     */
    public static final String HOME_PAGE = "/xcgzapi/api/content/getContentList";

    /**
     * 作品请求数据
     */
    public static final String PRO_RES ="/xcgzapi/api/res/getWorks";

    /**
     * 作品详情
     */
    public static final String PRO_DETAIL ="/xcgzapi/api/res/getWorksDetail";

    /**
     * 登录
     */
    public static final String LOGIN = "/xcgzapi/api/user/userLogin";

    /**
     * 我的课程
     */
    public static final String MY_COURSE="/xcgzapi/api/res/getMyCourse";

    /**
     * 教学课程
     */
    public static final String COURSE_RES="/xcgzapi/api/res/getCourse";

    /**
     * 教学课程详情
     */
    public static final String COURSE_DETAIL="/xcgzapi/api/res/getCourseDetail";

    /**
     * 老师具有的课程
     */
    public static final String TEACH_COURSE="/xcgzapi/api/user/getUserCourse";

    /**
     * 学习资源
     */
    public static final String STUDY_RES="/xcgzapi/api/res/studyRes";

    /**
     * 学习课程
     */
    public static final String COURSE_ADD="/xcgzapi/api/res/studyCourse";

    /**
     * 检查更新
     */
    public static final String VERSION_CODE = "/xcgzapi/api/user/getVersion";

    /**
     * 修改头像
     */
    public static final String CHANGE_HEADER="/xcgzapi/api/user/updateUserPhoto";

    /**
     * 修改密码
     */
    public static final String CHANGE_PWD="/xcgzapi/api/user/updatePassword";

}
