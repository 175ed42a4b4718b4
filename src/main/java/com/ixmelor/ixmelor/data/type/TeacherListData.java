/*
 * Wraps the teacher list; lists stays null if the JSON omits it.
 */
package com.ixmelor.ixmelor.data.type;

import java.util.List;

/**
 * 导师列表返回数据类
 */

public class TeacherListData {

    private List<TeacherData> lists;

    public List<TeacherData> getLists() {
        return lists;
    }

}
