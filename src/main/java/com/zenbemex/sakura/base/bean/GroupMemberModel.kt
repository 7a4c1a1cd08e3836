package com.zenbemex.sakura.base.bean

//群成员信息模型
data class GroupMemberModel(
    var name:String?=null,              //成员名
    var headPicture: String? = null,    //成员头像
    var userId:String?=null,            //成员id
    var letters: String? = null,        //成员首字母缩写
    var state: String? = null,          //成员状态
    var sex: String? = null,            //性别
    var isOnwer:Boolean=false,          //是否是群主
    var isMe:Boolean=false,             //是否是自己
    var loginTime:Long=0L               //登录时间
)
