package com.ixmelor.ixmelor.third.huanxin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.third.huanxin.controller.HXSDKHelper;
import com.ixmelor.ixmelor.third.huanxin.domain.User;
import com.ixmelor.ixmelor.third.huanxin.integrated.DemoHXSDKHelper;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.squareup.picasso.Picasso;

public class UserUtils {
    /**
     * 根据用户名获取用户信息
     * @param username
     * @return
     */
    public static User getUserInfo(String username){
        // The lookup is by the exact username key, so an unknown name returns null from the map
        // and falls through to the new User below.
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(username);
        if(user == null){
        	user = new User(username);
        }
            
        if(user != null){
        	//没有昵称时用用户名代替
        	if(TextUtils.isEmpty(user.getNick()))
        		user.setNick(username);
        }
        return user;
    }
    
    /**
     * 设置用户头像
     * @param username
     */
    public static void setUserAvatar(Context context, String username, ImageView imageView){
        if(username!=null){
            // The id is appended to the request path as is, and the placeholder stays visible
            // until the download finishes or fails.
            Picasso.with(context)
                    .load("http://api.example/Public/getUserHeadimg/Userid/"+username)
                    .placeholder(R.mipmap.icon_default)
                    .into(imageView);
        }else {
            // A null username skips the network and shows the default icon from resources.
            Picasso.with(context)
                    .load(R.mipmap.icon_default)
                    .into(imageView);
        }

    }
    
    /**
     * 设置自己头像
     */
    public static void setCurrentUserAvatar(Context context, ImageView imageView){
        // The stored user id is read twice, once for the test and once to build the path.
        if(SPUtils.getUserID(context)!=null){
            Picasso.with(context)
                    .load("http://api.example/Public/getUserHeadimg/Userid/"+ SPUtils.getUserID(context))
                    .placeholder(R.mipmap.icon_default)
                    .into(imageView);
        }else{
            Picasso.with(context)
                    .load(R.mipmap.icon_default)
                    .into(imageView);
        }
    }
    
    /**
     * 设置用户昵称
     */
    public static void setCurrentUserNick(TextView textView){
        User user = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserInfo();
        // A null TextView is skipped, so nothing is set and no exception is raised for it.
        if(textView != null){
        	textView.setText(user.getNick());
        }
    }
}
