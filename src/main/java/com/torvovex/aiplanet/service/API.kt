/*
 * Declares the Retrofit service for the app's backend. Each method maps one relative .aspx path to
 * an HTTP request and returns an RxJava Observable of the entity the response body is parsed into.
 * The form posts (@FormUrlEncoded with @FieldMap) fix no field names, so the caller's
 * LinkedHashMap decides every field and its order. The other calls spell out each parameter. Most
 * of them repeat the same session values, usertoken, udid, timestamp and verifycode, which the
 * caller must supply on every request. No request is sent until a returned Observable is
 * subscribed, and each new subscription sends the request again.
 */
package com.torvovex.aiplanet.service

import com.torvovex.aiplanet.entity.AboutAppEntity
import com.torvovex.aiplanet.entity.After18PassWordEntity
import com.torvovex.aiplanet.entity.AnswerQuestionEntity
import com.torvovex.aiplanet.entity.BlackListEntity
import com.torvovex.aiplanet.entity.BottleDetailsEntity
import com.torvovex.aiplanet.entity.BottleDiscussEntity
import com.torvovex.aiplanet.entity.BottleReportEntity
import com.torvovex.aiplanet.entity.BuySayHelloPackageEntity
import com.torvovex.aiplanet.entity.ChatListEntity
import com.torvovex.aiplanet.entity.ChatMessageEntity
import com.torvovex.aiplanet.entity.ClearPrivateChatHistoryEntity
import com.torvovex.aiplanet.entity.DelMatchUserEntity
import com.torvovex.aiplanet.entity.DelPrivateMessageEntity
import com.torvovex.aiplanet.entity.DynamicStateEntity
import com.torvovex.aiplanet.entity.FaceEntity
import com.torvovex.aiplanet.entity.FansEntity
import com.torvovex.aiplanet.entity.FindSuccessEntity
import com.torvovex.aiplanet.entity.GifListEntity
import com.torvovex.aiplanet.entity.HasPrivateTalkEntity
import com.torvovex.aiplanet.entity.MainEntity
import com.torvovex.aiplanet.entity.MessageNotifyEntity
import com.torvovex.aiplanet.entity.MineDetailsEntity
import com.torvovex.aiplanet.entity.MyBillEntity
import com.torvovex.aiplanet.entity.NotifyEntity
import com.torvovex.aiplanet.entity.PayDuckCoinEntity
import com.torvovex.aiplanet.entity.PayResultEntity
import com.torvovex.aiplanet.entity.PrivateChatAIReplyEntity
import com.torvovex.aiplanet.entity.PrivateChatDetailsEntity
import com.torvovex.aiplanet.entity.PrivateChatEntity
import com.torvovex.aiplanet.entity.RechargeMoneyEntity
import com.torvovex.aiplanet.entity.RecommendedEntity
import com.torvovex.aiplanet.entity.RecommendedLikeEntity
import com.torvovex.aiplanet.entity.SMSVerifyEntity
import com.torvovex.aiplanet.entity.SayHelloMoreEntity
import com.torvovex.aiplanet.entity.SelectHeaderEntity
import com.torvovex.aiplanet.entity.SelectRefreshCardEntity
import com.torvovex.aiplanet.entity.SplashEntity
import com.torvovex.aiplanet.entity.TalkGiftEntity
import com.torvovex.aiplanet.entity.UserInfoEntity
import com.torvovex.aiplanet.entity.UserLoginEntity

import io.reactivex.Observable

import java.util.LinkedHashMap

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Holds no state; Retrofit generates the implementation, and the base URL given when Retrofit is
 * built is resolved against each relative path below.
 */
interface API {

    /**
     * Whatever req holds is form-encoded into the POST body in the map's insertion order, and the
     * reply is parsed as SplashEntity.
     */
    @FormUrlEncoded
    @POST("APGetconfig.aspx")
    fun getConfig(@FieldMap req: LinkedHashMap<String, String>): Observable<SplashEntity>

    /**
     * Shares AnswerQuestionEntity with submitAnswer, so loading the program and submitting an
     * answer are read through one type; it sends only the four session parameters.
     */
    @GET("APGetPSYProgram.aspx")
    fun getPSYProgram(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String,
                      @Query("verifycode") verifycode: String): Observable<AnswerQuestionEntity>


    /**
     * A form POST like getConfig; its UserInfoEntity result type is also returned by
     * publishBottle, getUserInfo and outLogin.
     */
    @FormUrlEncoded
    @POST("APUpdateUserInfo.aspx")
    fun updateUserInfo(@FieldMap req: LinkedHashMap<String, String>): Observable<UserInfoEntity>

    /**
     * Takes no usertoken; the values go as form fields in the POST body rather than in the URL,
     * and the field order follows the parameter order: udid, type, passwd, mobile, timestamp,
     * verifycode.
     */
    @FormUrlEncoded
    @POST("APUserlogin.aspx")
    fun userLogin(@Field("udid") udid: String, @Field("type") type: String, @Field("passwd") passwd: String, @Field("mobile") mobile: String, @Field("timestamp") timestamp: String, @Field("verifycode") verifycode: String): Observable<UserLoginEntity>

    /**
     * The verifycode query is bound to a parameter spelled verifyCode, so the Kotlin name and the
     * wire name differ only in case; gender is sent as a plain string.
     */
    @GET("APGetHeadImage.aspx")
    fun getHeadImage(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("gender") gender: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifyCode: String): Observable<SelectHeaderEntity>

    /**
     * answercontent is carried in the URL query of a GET, so Retrofit percent-encodes it and its
     * length adds directly to the URL length.
     */
    @GET("APPSYAnswerSubmit.aspx")
    fun submitAnswer(@Query("usertoken") usertoken: String, @Query("answercontent") answercontent: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<AnswerQuestionEntity>

    @GET("APGetUserMatchCardList.aspx")
    fun getMatchCardList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<SelectRefreshCardEntity>

    /**
     * Picks a match by type alone; giveMeSelectUserMatch below returns the same MainEntity but
     * picks by cardid plus itemid.
     */
    @GET("APUserMatch.aspx")
    fun giveMeUserMatch(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("type") type: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<MainEntity>

    /**
     * cardid and itemid sit between udid and timestamp in the query string, because Retrofit
     * appends queries in declared parameter order.
     */
    @GET("APUserMatchByCard.aspx")
    fun giveMeSelectUserMatch(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("cardid") cardid: String, @Query("itemid") itemid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<MainEntity>

    @GET("APGetAIStyleList.aspx")
    fun getAIChangeList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<PrivateChatAIReplyEntity>


    /**
     * Form POST whose reply is parsed as the same PrivateChatAIReplyEntity that getAIChangeList
     * returns, so the style list and the AI reply share one type.
     */
    @FormUrlEncoded
    @POST("APAITalk.aspx")
    fun getAIReplyTalkList(@FieldMap req: LinkedHashMap<String, String>): Observable<PrivateChatAIReplyEntity>


    @GET("APGetSayHelloPackageList.aspx")
    fun getSayHelloPackage(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<SayHelloMoreEntity>


    /**
     * packageid leads the query string. The purchase is made by a GET, so retrying or
     * resubscribing sends the buy request again.
     */
    @GET("APBuySayHelloPackage.aspx")
    fun buySayHelloPackage(@Query("packageid") packageid: String, @Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BuySayHelloPackageEntity>


    /**
     * Sends only the four session parameters; ChatMessageEntity is returned by no other call in
     * this interface.
     */
    @GET("APHasNewInfo.aspx")
    fun checkMessage(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<ChatMessageEntity>

    /**
     * Returns ChatListEntity, the same type getMatchUserList yields, so private talks and matched
     * users are read through one list type.
     */
    @GET("APGetPrivateTalkList.aspx")
    fun getPrivateTalkList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<ChatListEntity>


    /**
     * touserid and planetid lead the query string; the reply is HasPrivateTalkEntity, which no
     * other call returns.
     */
    @GET("APPrivateTalkCheck.aspx")
    fun hasPrivateTalk(@Query("touserid") touserid: String, @Query("planetid") planetid: String, @Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<HasPrivateTalkEntity>



    /**
     * Deletes by contentid, while delPrivateMessage deletes by talkid; both replies are parsed as
     * DelPrivateMessageEntity.
     */
    @GET("APDeletePrivateTalkContent.aspx")
    fun deleteMessageContent(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("contentid") contentid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<DelPrivateMessageEntity>


    /**
     * Form POST returning PrivateChatEntity, the type privateTalkGift and getTalkHistory also
     * return, so a sent message, a gift and a history page share one reply type.
     */
    @FormUrlEncoded
    @POST("APPrivateTalk.aspx")
    fun privateTalk(@FieldMap req: LinkedHashMap<String, String>): Observable<PrivateChatEntity>


    /**
     * The gift target and ids come before the session fields.
     */
    @GET("APPrivateTalkGift.aspx")
    fun privateTalkGift(@Query("touserid") touserid: String, @Query("gifttype") gifttype: String, @Query("giftid") giftid: String, @Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<PrivateChatEntity>


    /**
     * All of talkid, touserid and lastcontentid are required non-null strings, so every history
     * request carries each of them; the declared order puts talkid between udid and touserid.
     */
    @GET("APGetPrivateTalk.aspx")
    fun getTalkHistory(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("talkid") talkid: String,@Query("touserid") touserid: String, @Query("lastcontentid") lastcontentid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<PrivateChatEntity>


    /**
     * Keyed by talkid, whereas clearHistory below is keyed by touserid and returns its own
     * ClearPrivateChatHistoryEntity.
     */
    @GET("APDeletePrivateTalk.aspx")
    fun delPrivateMessage(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("talkid") talkid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<DelPrivateMessageEntity>


    @GET("APDeletePrivateTalkContentAll.aspx")
    fun clearHistory(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("touserid") touserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<ClearPrivateChatHistoryEntity>


    /**
     * The reply is parsed as BottleReportEntity, the same type getReportReasonList and
     * reportBottle return.
     */
    @GET("APBlackUser.aspx")
    fun blackUser(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("blackuserid") blackuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BottleReportEntity>

    /**
     * Queries about queryuserid, and the reply is parsed as PrivateChatDetailsEntity rather than a
     * blacklist type.
     */
    @GET("APBlackUserQuery.aspx")
    fun hasBlackUser(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("queryuserid") queryuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<PrivateChatDetailsEntity>

    /**
     * getMessageList, readMessage, delMessage and readAllMessage all return NotifyEntity; the
     * single-message calls take a messageid, and readAllMessage takes none.
     */
    @GET("APGetMessageList.aspx")
    fun getMessageList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastmessageid") lastmessageid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<NotifyEntity>


    @GET("APMessageReaded.aspx")
    fun readMessage(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("messageid") messageid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<NotifyEntity>


    @GET("APMessageDelete.aspx")
    fun delMessage(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("messageid") messageid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<NotifyEntity>


    @GET("APAllMessageReaded.aspx")
    fun readAllMessage(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<NotifyEntity>



    /**
     * Removes the user given as matchuserid; DelMatchUserEntity is returned by no other call here.
     */
    @GET("APUserMatchDelete.aspx")
    fun delMatchUser(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("matchuserid") matchuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<DelMatchUserEntity>


    /**
     * type and lastbillid both come before timestamp, and the reply is MyBillEntity.
     */
    @GET("APGetBill.aspx")
    fun getBillData(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("type") type: String, @Query("lastbillid") lastbillid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<MyBillEntity>

    /**
     * Shares BlackListEntity with unBlackUser, which is why IBlackListView receives that type in
     * both of its callbacks.
     */
    @GET("APBlackUserList.aspx")
    fun getBlackList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastblackuserid") lastblackuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BlackListEntity>


    /**
     * Takes the same blackuserid query name as blackUser, but the reply is parsed as
     * BlackListEntity instead of BottleReportEntity.
     */
    @GET("APUnBlackUser.aspx")
    fun unBlackUser(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("blackuserid") blackuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BlackListEntity>


    /**
     * Reads the push settings as MessageNotifyEntity, the type setPush also returns.
     */
    @GET("APGetPushSet.aspx")
    fun getPushSet(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<MessageNotifyEntity>


    /**
     * All five flags are required on every call, so changing one setting still means sending the
     * current values of the other four.
     */
    @GET("APPushSet.aspx")
    fun setPush(@Query("pushaccept") pushaccept: String,
                @Query("pushfollow") pushfollow: String,
                @Query("pushlike") pushlike: String,
                @Query("pushdiscuss") pushdiscuss: String,
                @Query("pushtalk") pushtalk: String,
                @Query("usertoken") usertoken: String,
                @Query("udid") udid: String,
                @Query("timestamp") timestamp: String,
                @Query("verifycode") verifycode: String): Observable<MessageNotifyEntity>


    /**
     * Returns FansEntity, as getFansList does; this call pages with lastfollowsuserid and the
     * other with lastfansuserid.
     */
    @GET("APMyFollowsList.aspx")
    fun getFollowList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastfollowsuserid") lastfollowsuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<FansEntity>


    /**
     * The reply for one matched user is parsed as FindSuccessEntity, keyed by matchuserid.
     */
    @GET("APGetMatchInfo.aspx")
    fun getMatchInfo(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("matchuserid") matchuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<FindSuccessEntity>


    /**
     * follow and unFollow both take followuserid and return RecommendedLikeEntity, the same type
     * clickLike and clickUnLike return.
     */
    @GET("APFollow.aspx")
    fun follow(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("followuserid") followuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedLikeEntity>


    @GET("APUnFollow.aspx")
    fun unFollow(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("followuserid") followuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedLikeEntity>


    /**
     * Pages with lastmatchuserid and yields ChatListEntity, the same type as getPrivateTalkList.
     */
    @GET("APMatchUserList.aspx")
    fun getMatchUserList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastmatchuserid") lastmatchuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<ChatListEntity>


    @GET("APMyFansList.aspx")
    fun getFansList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastfansuserid") lastfansuserid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<FansEntity>


    /**
     * Sends only the session parameters; the reason list comes back as BottleReportEntity.
     */
    @GET("APGetReportReasonList.aspx")
    fun getReportReasonList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BottleReportEntity>



    /**
     * Fetches one bottle by bottleid, parsed as BottleDetailsEntity.
     */
    @GET("APGetBottle.aspx")
    fun getBottleDetails(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("bottleid") bottleid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BottleDetailsEntity>


    /**
     * reportbottleid, reportuserid and reportdiscussid are all required non-null parameters, so
     * every report sends all three, and reason and description are percent-encoded into the URL.
     */
    @GET("APReport.aspx")
    fun reportBottle(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("reason") reason: String, @Query("description") description: String, @Query("reportbottleid") reportbottleid: String, @Query("reportuserid") reportuserid: String, @Query("reportdiscussid") reportdiscussid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BottleReportEntity>


    /**
     * Both bottleid and discussid are always sent; clickUnLike below takes the same pair and
     * returns the same RecommendedLikeEntity.
     */
    @GET("APLike.aspx")
    fun clickLike(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("bottleid") bottleid: String, @Query("discussid") discussid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedLikeEntity>


    @GET("APUnLike.aspx")
    fun clickUnLike(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("bottleid") bottleid: String, @Query("discussid") discussid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedLikeEntity>

    /**
     * othercansee is sent with the bottleid, and the reply is parsed as RecommendedEntity, the
     * feed type.
     */
    @GET("APSetDriftBottleWhoCanSee.aspx")
    fun changeEyes(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("bottleid") bottleid: String, @Query("othercansee") othercansee: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedEntity>

    /**
     * getLikeDataList, getInteractionList, getFollowsData, getDynamicStateList and getSquareData
     * all return RecommendedEntity and take lastbottleid, so they share one item type.
     */
    @GET("APGetLikeList.aspx")
    fun getLikeDataList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastbottleid") lastbottleid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedEntity>


    @GET("APGetDiscussList.aspx")
    fun getInteractionList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastbottleid") lastbottleid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedEntity>


    @GET("APGetFollowsPublishList.aspx")
    fun getFollowsData(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastbottleid") lastbottleid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedEntity>


    /**
     * The only feed call that also names a userid, placed after lastbottleid in the query string.
     */
    @GET("APGetUserPublish.aspx")
    fun getDynamicStateList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastbottleid") lastbottleid: String, @Query("userid") userid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedEntity>

    /**
     * delBottle and delDiscuss both return DynamicStateEntity; one is keyed by bottleid, the other
     * by discussid.
     */
    @GET("APDeleteDriftBottle.aspx")
    fun delBottle(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("bottleid") bottleid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<DynamicStateEntity>


    @GET("APDeleteDiscuss.aspx")
    fun delDiscuss(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("discussid") discussid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<DynamicStateEntity>


    @GET("APGetSquare.aspx")
    fun getSquareData(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastbottleid") lastbottleid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<RecommendedEntity>


    /**
     * Form POST whose reply is BottleDiscussEntity, the same type getBottleDiscuss returns for
     * reading discussions.
     */
    @FormUrlEncoded
    @POST("APDiscuss.aspx")
    fun sendDiscuss(@FieldMap req: LinkedHashMap<String, String>): Observable<BottleDiscussEntity>


    /**
     * Form POST; the reply is parsed as UserInfoEntity, not a bottle type, and
     * IAddSayView.publishBottleSuccess receives that type.
     */
    @FormUrlEncoded
    @POST("APDriftBottleDrop.aspx")
    fun publishBottle(@FieldMap req: LinkedHashMap<String, String>): Observable<UserInfoEntity>


    /**
     * bottleid and lastdiscussid both come before timestamp in the query string.
     */
    @GET("APGetDiscuss.aspx")
    fun getBottleDiscuss(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("bottleid") bottleid: String, @Query("lastdiscussid") lastdiscussid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<BottleDiscussEntity>


    /**
     * lastgiftid and userid lead the query string, ahead of the session fields.
     */
    @GET("APGetUserGiftList.aspx")
    fun getGifList(@Query("lastgiftid") lastgiftid: String, @Query("userid") userid: String, @Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<GifListEntity>



    /**
     * Looks up userid with the caller's own usertoken; the reply is UserInfoEntity.
     */
    @GET("APGetUserInfo.aspx")
    fun getUserInfo(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("userid") userid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<UserInfoEntity>


    /**
     * All nine parameters are required, including extrainfo1 to extrainfo3, so every request
     * carries each of them; the reply is PayDuckCoinEntity.
     */
    @GET("APPayRequest.aspx")
    fun payDuckCoin(@Query("payid") payid: String,
                    @Query("type") type: String,
                    @Query("extrainfo1") extrainfo1: String,
                    @Query("extrainfo2") extrainfo2: String,
                    @Query("extrainfo3") extrainfo3: String,
                    @Query("usertoken") usertoken: String,
                    @Query("udid") udid: String,
                    @Query("timestamp") timestamp: String,
                    @Query("verifycode") verifycode: String): Observable<PayDuckCoinEntity>


    /**
     * Looks up one payment by outtradeno, parsed as PayResultEntity.
     */
    @GET("APGetPayResult.aspx")
    fun getPayResult(@Query("outtradeno") outtradeno: String, @Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<PayResultEntity>


    /**
     * type, feeid and transactionid are declared after verifycode, so they follow it in the query
     * string; the reply shares PayDuckCoinEntity with payDuckCoin.
     */
    @GET("APBuyVIP.aspx")
    fun buyVIP(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String, @Query("type") type: String, @Query("feeid") feeid: String, @Query("transactionid") transactionid: String): Observable<PayDuckCoinEntity>


    /**
     * type is the last query parameter, after verifycode, and the reply is RechargeMoneyEntity.
     */
    @GET("APGetPayInfoList.aspx")
    fun getPayInfoList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String, @Query("type") type: String): Observable<RechargeMoneyEntity>


    /**
     * Sends only the session parameters; the gift list for private talk comes back as
     * TalkGiftEntity.
     */
    @GET("APGetPrivateTalkGiftList.aspx")
    fun getTalkGiftList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<TalkGiftEntity>


    /**
     * Sends only the session parameters, and the reply, AboutAppEntity, is what
     * IAboutAppView.checkVersionSuccess receives.
     */
    @GET("APCheckVersion.aspx")
    fun checkVersion(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<AboutAppEntity>


    /**
     * The logout reply is parsed as UserInfoEntity, like getUserInfo.
     */
    @GET("APUserLogOut.aspx")
    fun outLogin(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<UserInfoEntity>


    /**
     * Takes no usertoken, only udid and mobile plus timestamp and verifyCode, which is bound to
     * the verifycode query.
     */
    @GET("APGetmobilelogincode.aspx")
    fun getSMSVerifyCode(@Query("udid") udid: String, @Query("mobile") mobile: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifyCode: String): Observable<SMSVerifyEntity>

    /**
     * Sends only the session parameters; the reply is MineDetailsEntity.
     */
    @GET("APUserLogOff.aspx")
    fun cancelAccount(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<MineDetailsEntity>


    /**
     * action and passwd lead the query string; the reply is After18PassWordEntity, which
     * IAfter18PassWordView receives along with a type string.
     */
    @GET("APYoungModeSet.aspx")
    fun changeYoungMode(@Query("action") action: String,
                        @Query("passwd") passwd: String,
                        @Query("usertoken") usertoken: String,
                        @Query("udid") udid: String,
                        @Query("timestamp") timestamp: String,
                        @Query("verifycode") verifycode: String): Observable<After18PassWordEntity>

    /**
     * Faces (stickers): search filters by name, and a page starts after lastexpressionid.
     */
    @GET("APGetExpressionList.aspx")
    fun getAllFaceList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("search") search: String, @Query("lastexpressionid") lastexpressionid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<FaceEntity>


    /**
     * getMineFaceList, collectExpression and unCollectExpression return FaceEntity like
     * getAllFaceList; collect and uncollect take a single expressionid.
     */
    @GET("APGetMyExpressionList.aspx")
    fun getMineFaceList(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("lastexpressionid") lastexpressionid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<FaceEntity>


    @GET("APCollectExpression.aspx")
    fun collectExpression(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("expressionid") expressionid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<FaceEntity>


    @GET("APUnCollectExpression.aspx")
    fun unCollectExpression(@Query("usertoken") usertoken: String, @Query("udid") udid: String, @Query("expressionid") expressionid: String, @Query("timestamp") timestamp: String, @Query("verifycode") verifycode: String): Observable<FaceEntity>

}
