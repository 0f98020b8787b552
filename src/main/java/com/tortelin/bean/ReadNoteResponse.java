/*
 * Response for a feed of notes and co-reading entries: data wraps a list of ReadNote records. Each
 * record carries its praise list, its comment list, its images, a linked original entry and
 * purchase info. NoteCommentResponse, NoteDetailResponse and NotePraiseResponse reuse these nested
 * types, so changing a field here changes their parsed shape too. Every nested type declares
 * Serializable, so a ReadNote and its children can be passed wherever Serializable is required.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

public class ReadNoteResponse extends ResponseBase<ReadNoteResponse.Data> {

    public static class Data implements Serializable {
        public List<ReadNote> records;
    }

    public static class ReadNote implements Serializable {
        public int id;
        public int dynamicId;
        public int dynamicType;//1：笔记   2：共读
        public int readId;
        public long createDate;
        public String readingName = "";//书籍名称
        public String praiseStatus = "";//点赞状态
        /**
         * praiseNum and commentNum are separate counts; nothing here derives them from the sizes
         * of praiseChildren and reviewChildren.
         */
        public int praiseNum;//点赞数量
        public int commentNum;//评论数量
        public String fullName = "";//创建人姓名
        public String avatar = "";//创建人头像
        public List<PraiseBean> praiseChildren;//点赞列表
        public List<CommentBean> reviewChildren;//评论列表
        public List<ReadNoteImage> dynamicImages;//笔记图片列表
        public int studentId;//关联学生id，用于家长端
        public String type = "";//共读结果标签
        public String content = "";//共读结果标签内容
        public String bookId = "";//书籍id
        public String startDate = "";//开始时间
        public String endDate = "";//结束时间
        public LinkDynamic linkDynamic;//原共读
        public CanBuyInfo canBuyInfo;
    }

    /**
     * CanBuyInfo pairs a tpub text with an id and is attached to each ReadNote.
     */
    public static class CanBuyInfo implements Serializable {
        public String tpub = "";
        public int id;
    }

    public static class LinkDynamic implements Serializable {
        public int id;
        public int pubId;
        public int dynamicType;//1：笔记   2：共读
        /**
         * readId is typed Object, so its runtime type depends on the parsed value and must be
         * checked before casting.
         */
        public Object readId;
        public String dynamicContent = "";
        public String fullName = "";//创建人姓名
        public String avatar = "";//创建人头像
        public List<ReadNoteImage> dynamicImages;//笔记图片列表
        public long createDate;
    }

    public static class PraiseBean implements Serializable {
        public int id;
        public int dynamicId;
        public int praiseUserId;//点赞用户ID
        public int objUserId;//发送消息目标用户
        public long createDate;//点赞时间
        public String fullName = "";//用户名字
        public String genderType = "";//用户性别
    }

    public static class CommentBean implements Serializable {
        public int id;
        public int dynamicId;
        /**
         * userId is a long while parentUserId is text, so comparing the two needs a conversion.
         */
        public long userId;//评论用户ID
        /**
         * parentId has no default and stays null unless it is set, unlike the other text fields.
         */
        public String parentId;//父级ID
        public String content = "";//评论内容
        public long createDate;//评论时间
        public String avatar = "";//评论用户头像
        public String fullName = "";//评论用户名字
        public String parentUserId = "";//回复的评论用户ID
        public String parentFullName = "";//回复的评论用户名字
        public List<ReadNoteImage> dynamicImages;//笔记图片列表
    }

    public static class ReadNoteImage implements Serializable {
        public String bigImageInfo = "";//大图url
        public String smallImageInfo = "";//小图url
        /**
         * mediaType starts at 1, so an entry counts as an image unless another value is assigned.
         */
        public int mediaType = 1;//1: 图片 2： 音频 3：视频
        public String audioUrl = "";//音频url
        public int audioTime;//音频时长 秒
    }

}
