/*
 * Declares the teacher app's HTTP endpoints for Retrofit, each path relative to the base URL from
 * RemoteModel.host(). @FormUrlEncoded @POST methods send their @Field values as a form body, @GET
 * methods send @Query values in the URL, and uploadMediaFile sends one multipart part. Every
 * method returns an RxJava2 Observable whose body Gson decodes into the named bean, and the
 * request runs only on subscription. Login number, token and client identity are not declared here
 * because TeacherGlobalHeaderInterceptor appends them to every URL.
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

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface TeacherService {
    /**
     * Login form post. RemoteModel sends its account argument in the mobile field and fixes
     * phone_type to "android" and latest to "Y", while channelid passes through.
     */
    @FormUrlEncoded
    @POST("t/account/login.json")
    Observable<LoginResponse> requestLogin(

        @Field("mobile") String mobile,
        @Field("passwd") String passwd,
        @Field("channelid") String channelid,
        @Field("phone_type") String phoneType,
        @Field("latest") String latest);

    @FormUrlEncoded
    @POST("t/account/send_auth_code.json")
    Observable<ResponseBase> requestSendFindCode(@Field("mobile") String mobile);

    /**
     * Posts mobile, new password and authcode together in one form. requestCodeCheck validates a
     * mobile/authcode pair at a separate endpoint.
     */
    @FormUrlEncoded
    @POST("t/account/reset_password.json")
    Observable<ResponseBase> requestResetPassWd(@Field("mobile") String mobile,
                                                @Field("password") String password,
                                                @Field("authcode") String authcode);

    /**
     * Unlike requestResetPassWd, this posts only the old and new password, with no mobile or auth
     * code. The user is identified by the login_no and access_token query parameters the
     * interceptor adds.
     */
    @FormUrlEncoded
    @POST("t/account/update_teacher_password.json")
    Observable<ResponseBase> requestModifyPassWd(@Field("oldpassword") String oldpassword,
                                                 @Field("newpassword") String newpassword);

    //验证手机验证码
    @FormUrlEncoded
    @POST("t/account/validate_mobile_auth_code.json")
    Observable<ResponseBase> requestCodeCheck(
        @Field("mobile") String mobile, @Field("authcode") String authCode);

    /**
     * Same path as requestBookSearchGrade, but this variant takes string paging values and sends
     * recomm instead of book_name. RemoteModel turns a null or "0" grade into "" and a true
     * recommend flag into "Y".
     */
    @FormUrlEncoded
    @POST("t/library/get_book_list.json")
    Observable<BookTypeResponse> requestGradeBookList(@Field("page_no") String pageNo,
                                                      @Field("page_size") String pageSize,
                                                      @Field("grade_dsid") String gradeId,
                                                      @Field("book_type") String bookType,
                                                      @Field("recomm") String recomm);

    //获取书籍详情
    @GET("t/library/get_book_detail.json")
    Observable<BookDetailsResponse> requestBookDetails(@Query("clz_id") String clzId,
                                                       @Query("book_id") String bookId);

    //检查是否是封禁书籍
    @GET("common/check_banned_book.json")
    Observable<ResponseBase> checkBannedBook(@Query("book_name") String bookName);

    //获取老师个人积分
    @GET("t/account/get_teacher_total_score.json")
    Observable<ScoreResponse> requestGetMyIntegral();

    //版本信息
    @GET("common/get_newest_app_version.json")
    Observable<UpdateVersionResponse> requestVersionUpdate(@Query("app_type") String appType, @Query("app_group") String app_group);

    /**
     * Posts a book evaluation as book_id and content form fields; RemoteModel stringifies the int
     * book id.
     */
    @FormUrlEncoded
    @POST("t/library/add_book_eval.json")
    Observable<ResponseBase> requestSendBookComment(@Field("book_id") String bookId, @Field("content") String content);

    //获取书籍评价
    @GET("t/library/get_book_evaluation.json")
    Observable<BookCommentResponse> requestBookComment(@Query("page_no") String pageNo, @Query("page_size") String pageSize, @Query("book_id") String bookId);

    /**
     * GET keyed by clz_id and read_id, both stringified from ints by RemoteModel.getStuReadInfo.
     */
    @GET("t/reading/get_read_info_by_readid.json")
    Observable<TaskReadStatusResponse> getStuReadInfo(@Query("clz_id") String clzId, @Query("read_id") String readId);

    //修改老师信息
    @FormUrlEncoded
    @POST("t/account/update_user_info.json")
    Observable<UserInfoResponse> requestUserInfoUpdate(@Field("name") String name,
                                                       @Field("avatar_url") String avatarUrl,
                                                       @Field("gender") String gender,
                                                       @Field("birth_date") String birthDate
    );

    //发布阅读计划
    @FormUrlEncoded
    @POST("t/library/teacher_publish_reading_task.json")
    Observable<ResponseBase> publishReadTask(
        @Field("type") String type,
        @Field("if_del") String ifDel,
        @Field("clz_id") String clzId,      //班级ID
        @Field("read_info") String publishInfo,     //布置信息的json
        @Field("task_data") String taskData         //阅读任务内容json
    );

    //阅读计划
    @GET("t/reading/get_read_task.json")
    Observable<TaskListResponse> requestTaskList(@Query("clz_id") String classId, @Query("type") String type, @Query("page_no") String pageNo, @Query("page_size") String pageSize, @Query("is_valid_type") String validType);

    //阅读计划删除
    @GET("t/reading/delete_reading_task.json")
    Observable<ResponseBase> deleteTask(@Query("clz_id") String clzId, @Query("read_id") String taskId, @Query("book_id") String bookId);


    /**
     * Same endpoint as requestGradeBookList, but page_no and page_size are declared as ints, which
     * Retrofit writes with toString, e.g. 1 becomes "1". This variant sends book_name and no
     * recomm field.
     */
    @FormUrlEncoded
    @POST("t/library/get_book_list.json")
    Observable<BookTypeResponse> requestBookSearchGrade(@Field("page_no") int pageNo,
                                                        @Field("page_size") int pageSize,
                                                        @Field("grade_dsid") String gradeDsid,
                                                        @Field("book_type") String bookType,
                                                        @Field("book_name") String bookName
    );

    //图片上传
    @Multipart
    @POST("commonfile/upload_file.json")
    Observable<MediaUploadResponseBean> uploadMediaFile(@Part MultipartBody.Part file);

    //获取班级列表
    @GET("t/index/get_teacher_class.json")
    Observable<ClassListResponse> requestClass();

    //获取首页信息
    @GET("t/index/get_app_index_data.json")
    Observable<HomeResponse> requestHomeData(@Query("clz_id") int clz_id);

    //获取老师信息
    @GET("t/account/get_user_info.json")
    Observable<UserInfoResponse> requestUserInfo();

    /**
     * Paged list with int page_no and page_size query values, passed through unchanged by
     * RemoteModel.requestEduInfo.
     */
    @GET("t/news/get_news_info_list.json")
    Observable<EduInfoResponse> requestEduInfo(@Query("page_no") int pageNo, @Query("page_size") int pageSize);


    /**
     * Detail lookup by a single int id query parameter.
     */
    @GET("t/news/get_news_info_by_id.json")
    Observable<InfoResponse> requestEduInfoDetails(@Query("id") int id);

    //发布详情
    @GET("t/message/get_tips_students.json")
    Observable<PublishReadStatusResponse> getPublishReadStatus(@Query("tips_id") int tipsId, @Query("clz_id") int clzId, @Query("type") int type);

    //家校提醒
    @GET("t/reading/teacher_remind_stu_and_parent.json")
    Observable<ResponseBase> remindUnreadStu(@Query("read_id") String readId, @Query("stu_info") String stuInfo);

    //获取发布列表
    @GET("t/message/get_tips.json")
    Observable<PublishListResponse> getPublishList(@Query("clz_id") String clzId, @Query("page_no") String pageNo, @Query("page_size") String pageSize);

    /**
     * Sends only grade_id; RemoteModel exposes it as getEverybodyReadBook and stringifies the
     * grade id.
     */
    @GET("t/library/get_recommen_book_list.json")
    Observable<EverybodyReadBookResponse> getEverybodyReadBook(@Query("grade_id") String gradeId);

    /**
     * Sends only clz_id and decodes into RecommendBookResponse; RemoteModel exposes it as
     * getRecommendBook.
     */
    @GET("t/library/ajax_auto_complete_book_name.json")
    Observable<RecommendBookResponse> getRecommendBook(@Query("clz_id") String clzId);

    /**
     * Takes no parameters of its own beyond the interceptor's global ones; RemoteModel.getWebUrl
     * composes it with io_background.
     */
    @GET("t/common/get_teacher_app_h5_config.json")
    Observable<WebUrlResponse> getWebUrl();

    /**
     * 发布班级消息
     */
    @FormUrlEncoded
    @POST("t/message/release_tips_to_clz.json")
    Observable<ResponseBase> postPublish(@Field("clz_id") int clzId, @Field("tips_title") String tipsTitle,
                                         @Field("tips_content") String tipsContent, @Field("tips_images") String tipsImages
    );

    /**
     * 提醒家长查看消息
     */
    @GET("t/message/teacher_remind_tips_parent.json")
    Observable<ResponseBase> remindPublishUnread(@Query("tips_id") int tipsId, @Query("stu_info") String stuInfo);

    /**
     * 获取读书分享/笔记的详情
     */
    @GET("t/reading/get_dynamic_detail_info.json")
    Observable<NoteDetailResponse> getNoteDetail(@Query("dynamic_id") String dynamicId);

    /**
     * 发送日志信息
     */
    @FormUrlEncoded
    @POST("common/save_buried_point.json")
    Observable<ResponseBase> postNoteData(@Field("data") String data);

    /**
     * 上传crash日志
     */
    @FormUrlEncoded
    @POST("common/app_error_record.json")
    Observable<ResponseBase> postCrashLog(@Field("error_info")String errorType, @Field("photo_type")String photoType,@Field("app_version") String version);

    /**
     * 评论读书分享
     */
    @FormUrlEncoded
    @POST("t/reading/add_review_for_note.json")
    Observable<NoteCommentResponse> commentForNote(@Field("note_id") String dynamicId, @Field("review_id") String reviewId,
                                                   @Field("reply_to_userid") String replyObjId, @Field("content") String comment,
                                                   @Field("note_type") String noteType, @Field("imge_str") String imageStr,
                                                   @Field("image_small_info") String imageSmallInfo
    );

    /**
     * 点赞读书分享
     */
    @FormUrlEncoded
    @POST("t/reading/add_praise_for_note.json")
    Observable<NotePraiseResponse> praiseForNote(@Field("dynamic_id") String dynamicId, @Field("user_id") String praiseUserId);

    /**
     * 获取阅读任务试题结果
     */
    @GET("t/reading/to_task_anser_result.json")
    Observable<TaskTestResultResponse> getTaskTestResult(@Query("read_id") String readId, @Query("stu_id") String stuId);

    /**
     * 获取阅读任务阅读笔记
     */
    @GET("t/reading/get_note_detail.json")
    Observable<ReadNoteResponse> requestTaskNote(@Query("read_id") String readId, @Query("stu_id") String stuId,
                                                 @Query("page_no") String pageNo, @Query("page_size") String pageSize);


}
