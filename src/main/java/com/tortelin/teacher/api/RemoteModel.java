/*
 * Lazily created singleton that builds one Retrofit proxy of TeacherService and exposes one
 * wrapper per endpoint. Each wrapper converts ints to the strings the service declares, fills
 * fixed field values and composes the Observable with RxUtil.io_main() or RxUtil.io_background().
 * The client comes from HttpSetting's builder with HttpErrorInterceptor appended, and the base URL
 * comes from Config.apiBase(). No request is sent until the returned Observable is subscribed, and
 * RxJava2CallAdapterFactory.create() then runs the call synchronously on the subscribing thread.
 */
package com.tortelin.teacher.api;

import com.tortelin.bean.BookCommentResponse;
import com.tortelin.bean.BookDetailsResponse;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.EduInfoResponse;
import com.tortelin.bean.EverybodyReadBookResponse;
import com.tortelin.bean.HomeResponse;
import com.tortelin.bean.InfoResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.MediaUploadResponseBean;
import com.tortelin.bean.NoteCommentResponse;
import com.tortelin.bean.NoteDetailResponse;
import com.tortelin.bean.NotePraiseResponse;
import com.tortelin.bean.PublishListResponse;
import com.tortelin.bean.PublishReadStatusResponse;
import com.tortelin.bean.ReadNoteResponse;
import com.tortelin.bean.RecommendBookResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.ScoreResponse;
import com.tortelin.bean.TaskListResponse;
import com.tortelin.bean.TaskReadStatusResponse;
import com.tortelin.bean.TaskTestResultResponse;
import com.tortelin.bean.UpdateVersionResponse;
import com.tortelin.bean.UserInfoResponse;
import com.tortelin.bean.WebUrlResponse;
import com.tortelin.config.Config;
import com.tortelin.net.HttpErrorInterceptor;
import com.tortelin.teacher.rx.RxUtil;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class RemoteModel extends BaseApi<TeacherService> {

    /**
     * volatile makes a thread that reads a non-null instance also see its fully constructed
     * mService.
     */
    private static volatile RemoteModel instance;

    public static RemoteModel instance() {
        // The unsynchronised check keeps later calls lock-free, and the second check inside the
        // lock stops two threads that both saw null from each building a client and service.
        if (instance == null) {
            synchronized (RemoteModel.class) {
                if (instance == null) {
                    instance = new RemoteModel();
                }
            }
        }
        return instance;
    }

    @Override
    public OkHttpClient buildClient(OkHttpClient.Builder builder) {
        // Added after the builder's TeacherGlobalHeaderInterceptor, so as an application
        // interceptor it runs after the global query parameters are appended to the URL.
        builder.addInterceptor(new HttpErrorInterceptor());
        return builder.build();
    }

    /**
     * Created once in the constructor and shared by every wrapper method, so all calls use one
     * OkHttp client and one Retrofit proxy.
     */
    private TeacherService mService;

    private RemoteModel() {
        // createService calls host() and buildClient() from here, so Config.apiBase() is read only
        // once; a later change to it does not reach this instance.
        mService = createService(TeacherService.class);
    }

    @Override
    public String host() {
        // Retrofit requires this base URL to end with "/" for the relative paths in TeacherService
        // to resolve beneath it.
        return Config.apiBase();
    }

    //提醒家长查看消息
    public Observable<ResponseBase> remindPublishUnread(int tipsId, String stuInfo) {
        return mService.remindPublishUnread(tipsId, stuInfo).compose(RxUtil.io_main());
    }

    //发布班级消息，标题为空
    public Observable<ResponseBase> postPublish(int clzId, String tipsContent, String tipsImages) {
        // An empty tips_title is always sent, so a class message carries only its content and
        // image fields.
        return mService.postPublish(clzId, "", tipsContent, tipsImages).compose(RxUtil.io_main());
    }

    //发布详情
    public Observable<PublishReadStatusResponse> getPublishReadStatus(int tipsId, int clzId, int type) {
        return mService.getPublishReadStatus(tipsId, clzId, type).compose(RxUtil.io_main());
    }

    public Observable<PublishListResponse> getPublishList(int clz_id, int num, int pageSize) {
        // num is sent as page_no, and all three ints go through String.valueOf because the service
        // declares them as strings, e.g. clz_id 12 becomes "12".
        return mService.getPublishList(String.valueOf(clz_id),
            String.valueOf(num), String.valueOf(pageSize)).compose(RxUtil.io_main());
    }

    //阅读计划查询选书
    public Observable<BookTypeResponse> requestBookSearchGrade(
        int pageNo, int pageSize,
        String grade_dsid, String book_type, String book_name) {
        // Hits the same book-list endpoint as requestGradeBookList, but filters by book_name
        // instead of recomm and passes grade_dsid through unchanged, with no "0" handling.
        return mService.requestBookSearchGrade(pageNo, pageSize, grade_dsid, book_type, book_name).compose(RxUtil.io_main());
    }

    //检查是否是封禁书籍
    public Observable<ResponseBase> checkForbidBook(String bookName) {
        // Calls checkBannedBook and composes with io_background rather than io_main, as getWebUrl,
        // postNoteData, postCrashLog and requestVersionUpdate also do.
        return mService.checkBannedBook(bookName).compose(RxUtil.io_background());
    }

    //上传图片
    public Observable<MediaUploadResponseBean> uploadMediaFile(File file) {
        MediaType mediaType = MediaType.parse("image/*");
        // OkHttp reads the file's contents when it writes the request body, not here, so the file
        // must still exist when the Observable is subscribed.
        RequestBody requestBody = RequestBody.create(mediaType, file);
        // The multipart form field is named "file" and carries file.getName() as its filename.
        MultipartBody.Part part =
            MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return mService.uploadMediaFile(part).compose(RxUtil.io_main());
    }

    //资讯列表
    public Observable<EduInfoResponse> requestEduInfo(int pageNo, int pageSize) {
        return mService.requestEduInfo(pageNo, pageSize).compose(RxUtil.io_main());
    }

    //资讯详情
    public Observable<InfoResponse> requestEduInfoDetails(int id) {
        return mService.requestEduInfoDetails(id).compose(RxUtil.io_main());
    }

    //获取老师信息
    public Observable<UserInfoResponse> requestUserInfo() {
        return mService.requestUserInfo().compose(RxUtil.io_main());
    }

    //获取班级列表
    public Observable<ClassListResponse> requestClass() {
        return mService.requestClass().compose(RxUtil.io_main());
    }

    /**
     * 获取首页信息
     */
    public Observable<HomeResponse> requestHomeData(int clz_id) {
        return mService.requestHomeData(clz_id).compose(RxUtil.io_main());
    }

    /**
     * 获取阅读计划
     */
    public Observable<TaskListResponse> requestTaskList(int clzId, int type, int pageNo, int pageSize) {
        // is_valid_type is fixed to "Y", and every other argument is stringified, e.g. type 1
        // becomes "1".
        return mService.requestTaskList(String.valueOf(clzId), String.valueOf(type),
            String.valueOf(pageNo), String.valueOf(pageSize), "Y")
            .compose(RxUtil.io_main());
    }

    /**
     * 删除阅读计划
     */
    public Observable<ResponseBase> deleteTask(int clzId, int readId, int bookId) {
        return mService.deleteTask(String.valueOf(clzId), String.valueOf(readId), String.valueOf(bookId)).compose(RxUtil.io_main());
    }

    /**
     * 获取阅读任务详情
     */
    public Observable<TaskReadStatusResponse> getStuReadInfo(int clzId, int readId) {
        return mService.getStuReadInfo(String.valueOf(clzId), String.valueOf(readId)).compose(RxUtil.io_main());
    }

    /**
     * 家校提醒
     */
    public Observable<ResponseBase> remindUnreadStu(int readId, String selectedStu) {
        return mService.remindUnreadStu(String.valueOf(readId), selectedStu).compose(RxUtil.io_main());
    }

    /**
     * 人人必读书籍
     */
    public Observable<EverybodyReadBookResponse> getEverybodyReadBook(int gradeId) {
        return mService.getEverybodyReadBook(String.valueOf(gradeId)).compose(RxUtil.io_main());
    }


    /**
     * 获取班级书籍
     */
    public Observable<RecommendBookResponse> getRecommendBook(int clzId) {
        return mService.getRecommendBook(String.valueOf(clzId)).compose(RxUtil.io_main());
    }

    /**
     * 获取服务器URL
     */
    public Observable<WebUrlResponse> getWebUrl() {
        return mService.getWebUrl().compose(RxUtil.io_background());
    }

    /**
     * 上传埋点数据
     */
    public Observable<ResponseBase> postNoteData(String data) {
        return mService.postNoteData(data).compose(RxUtil.io_background());
    }
    /**
     * 上传crash日志
     */
    public Observable<ResponseBase> postCrashLog(String errorType,String app_version) {
        // errorType is sent as error_info, and photo_type is always "0".
        return mService.postCrashLog(errorType,"0",app_version).compose(RxUtil.io_background());
    }

    /**
     * 修改老师信息
     */
    public Observable<UserInfoResponse> requestUserInfoUpdate(String name, String avatarUrl, String gender, String birthDate) {
        return mService.requestUserInfoUpdate(name, avatarUrl, gender, birthDate)
            .compose(RxUtil.io_main());
    }

    /**
     * 发布阅读计划
     */
    public Observable<ResponseBase> publishReadTask(int isExportRepeat, int clzId, String readTaskJson) {
        // isExportRepeat is sent in the type field, if_del is fixed to "N" and task_data is left
        // empty, so the task content travels only in read_info as readTaskJson.
        return mService.publishReadTask(String.valueOf(isExportRepeat), "N", String.valueOf(clzId), readTaskJson, "")
            .compose(RxUtil.io_main());
    }

    /**
     * 发送书籍评价
     */
    public Observable<ResponseBase> requestSendBookComment(int bookId, String content) {
        return mService.requestSendBookComment(String.valueOf(bookId), content).compose(RxUtil.io_main());
    }

    /**
     * 获取书籍评价
     */
    public Observable<BookCommentResponse> requestBookComment(int pageNo, int pageSize, int bookId) {
        return mService.requestBookComment(String.valueOf(pageNo), String.valueOf(pageSize), String.valueOf(bookId)).compose(RxUtil.io_main());
    }

    /**
     * 修改密码
     */
    public Observable<ResponseBase> requestModifyPassWd(String oldpass, String newpass) {
        return mService.requestModifyPassWd(oldpass, newpass).compose(RxUtil.io_main());
    }

    /**
     * 获取阅读计划中书籍
     */
    public Observable<BookTypeResponse> requestGradeBookList(int pageNo, int pageSize, String gradeId, String bookType, boolean isRecommen) {
        // A null or "0" gradeId becomes an empty grade_dsid, and isRecommen maps to "Y" or "". For
        // example, (1, 20, "0", "2", false) sends page_no "1", page_size "20", grade_dsid "",
        // book_type "2" and recomm "".
        return mService.requestGradeBookList(String.valueOf(pageNo), String.valueOf(pageSize),
            (gradeId == null || gradeId.equals("0")) ? "" : gradeId, bookType, isRecommen ? "Y" : ""
        ).compose(RxUtil.io_main());
    }

    /**
     * 验证手机验证码
     */
    public Observable<ResponseBase> requestCodeCheck(String mobile, String authCode) {
        return mService.requestCodeCheck(mobile, authCode).compose(RxUtil.io_main());
    }

    /**
     * 重置密码
     */
    public Observable<ResponseBase> requestResetPassWd(String mobile, String passWd, String authCode) {
        return mService.requestResetPassWd(mobile, passWd, authCode).compose(RxUtil.io_main());
    }

    /**
     * 登录
     */
    public Observable<LoginResponse> requestLogin(String account, String passwd, String channelId) {
        // account is sent in the mobile field, with phone_type fixed to "android" and latest to
        // "Y"; channelId passes through as channelid.
        return mService.requestLogin(account, passwd, channelId, "android", "Y").compose(RxUtil.io_main());
    }

    /**
     * 找回密码
     */
    public Observable<ResponseBase> requestSendFindCode(String mobile) {
        return mService.requestSendFindCode(mobile).compose(RxUtil.io_main());
    }

    /**
     * 版本信息
     */
    public Observable<UpdateVersionResponse> requestVersionUpdate() {
        // Always asks for the newest version with app_type "android" and app_group "teacher".
        return mService.requestVersionUpdate("android", "teacher").compose(RxUtil.io_background());
    }

    /**
     * 获取老师个人积分
     */
    public Observable<ScoreResponse> requestGetMyIntegral() {
        return mService.requestGetMyIntegral().compose(RxUtil.io_main());
    }

    /**
     * 获取书籍详情
     */
    public Observable<BookDetailsResponse> requestBookDetails(int clzId, int bookId) {
        return mService.requestBookDetails(String.valueOf(clzId), String.valueOf(bookId)).compose(RxUtil.io_main());
    }

    /**
     * 获取读书分享的详情
     */
    public Observable<NoteDetailResponse> getNoteDetail(String dynamicId) {
        return mService.getNoteDetail(dynamicId).compose(RxUtil.io_main());
    }

    /**
     * 评论读书分享
     */
    public Observable<NoteCommentResponse> commentForNote(String dynamicId, String rootDynamicId, String replyObjId, String comment) {
        // rootDynamicId is sent as review_id and note_type is fixed to "1". Both image fields are
        // empty, so comments sent from here are text only.
        return mService.commentForNote(dynamicId, rootDynamicId, replyObjId, comment, "1", "", "").compose(RxUtil.io_main());
    }

    /**
     * 点赞读书分享
     */
    public Observable<NotePraiseResponse> praiseForNote(int dynamicId, String praiseUserId) {
        // dynamicId is stringified here, while praiseUserId passes through unchanged as user_id.
        return mService.praiseForNote(String.valueOf(dynamicId), praiseUserId)
            .compose(RxUtil.io_main());
    }

    /**
     * 获取阅读任务试题结果
     */
    public Observable<TaskTestResultResponse> getTaskTestResult(int readId, int stdId) {
        // stdId is sent as the stu_id query parameter.
        return mService.getTaskTestResult(String.valueOf(readId), String.valueOf(stdId)).compose(RxUtil.io_main());
    }

    /**
     * 获取阅读任务阅读笔记
     */
    public Observable<ReadNoteResponse> requestTaskNote(int readId, int stdId, int pageNo, int pageSize) {
        // stdId becomes stu_id, and the paging values become page_no and page_size as strings.
        return mService.requestTaskNote(String.valueOf(readId), String.valueOf(stdId), String.valueOf(pageNo), String.valueOf(pageSize)).compose(RxUtil.io_main());
    }

}
