/*
 * Describes one course in detail. data holds the course fields, a teacherList and a unitList, and
 * each unit lists its resources as ResListBean entries. ResListBean is the only Parcelable type
 * here, so a single resource can be written into an Android Parcel and rebuilt from it, for
 * example to be put into an Intent or Bundle, while the other nested types stay plain field
 * holders.
 */
package edu.alsanex.makereargao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @ClassName edu.alsanex.makereargao.bean
 * @describe 课程详情
 */
public class CourseDetailBean {
    public DataBean data;
    public int isSuccess;
    public String msg;

    public static class DataBean {
        public int courseId;
        public String courseImg;
        public String courseIntro;
        public int courseIsStudy;
        public String courseName;
        public String schoolName;
        public List<TeacherListBean> teacherList;
        public List<UnitListBean> unitList;

        /**
         * Inside DataBean this nested TeacherListBean hides the top-level Realm TeacherListBean of
         * the same name, and it adds teacherTitle.
         */
        public static class TeacherListBean {

            public int teacherId;
            public String teacherName;
            public String teacherTitle;
        }

        public static class UnitListBean {

            public List<ResListBean> resList;
            public int unitId;
            public String unitName;

            public static class ResListBean implements Parcelable{
                public String resName;
                public String resSuffix;
                public String resUrl;
                public int resType;
                public int resUnitId;
                public int resIsStudy;
                public int resTotalCount;

                /**
                 * Parcelable requires this static CREATOR. createFromParcel hands the Parcel to
                 * the protected constructor, and newArray only allocates an empty array of the
                 * requested size.
                 */
                public static final Creator<ResListBean> CREATOR = new Creator<ResListBean>() {
                    @Override
                    public ResListBean createFromParcel(Parcel in) {
                        return new ResListBean(in);
                    }

                    @Override
                    public ResListBean[] newArray(int size) {
                        return new ResListBean[size];
                    }
                };

                /**
                 * Reads the fields in exactly the order writeToParcel writes them: three strings,
                 * then four ints. Changing either side alone shifts every later value, for example
                 * putting resUrl's string into resSuffix.
                 */
                protected ResListBean(Parcel in) {
                    resName = in.readString();
                    resSuffix = in.readString();
                    resUrl = in.readString();
                    resType = in.readInt();
                    resUnitId = in.readInt();
                    resIsStudy = in.readInt();
                    resTotalCount = in.readInt();
                }

                @Override
                public int describeContents() {
                    // Zero declares that the written parcel carries no file descriptors.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(resName);
                    dest.writeString(resSuffix);
                    dest.writeString(resUrl);
                    dest.writeInt(resType);
                    dest.writeInt(resUnitId);
                    dest.writeInt(resIsStudy);
                    dest.writeInt(resTotalCount);
                }
            }
        }
    }
}
