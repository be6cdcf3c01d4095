/*
 * Sends an email over SMTP with SSL on port 465, with a text body and optional file attachments.
 * Sender, password and recipient arrive as Base64 text of DES ciphertext and are decrypted with
 * pwdKey before use. lgSendEmail puts the body in front of the attachment paths and starts
 * ProgressTask, whose background step calls sendMailMethod with fixed encrypted account values and
 * a timestamped subject. It then reports the result through Callback. sendMailMethod returns false
 * when a required value is missing or fails to decrypt, or on a MessagingException.
 */
package com.drarivan.lgUtil;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class lgEmail {

  /**
   * Inner class, so it needs an enclosing lgEmail; the background step still makes a fresh lgEmail
   * for the send.
   */
  private class ProgressTask extends AsyncTask<String,Void,Boolean> {
    private Context mContext = null;
    private Callback mCallback = null;

    public ProgressTask(Context context,Callback callback){
      super();
        mContext = context;
        mCallback = callback;
    }

    /**
     * 24-hour pattern used for the subject timestamp.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

    @Override
    protected Boolean doInBackground(String... contents) {

      Log.w(TAG, "开始发送 崩溃日志: "+contents.length);


      // contents[0] becomes the body and the remaining elements are attachment paths, forwarded as
      // the varargs.
      boolean isOk = new lgEmail().sendMailMethod("smtp.163.com",
              "zCgJI/kR8nx4oApYr7LvSXrzVwNHqLan",
              "V1acG6m4ho1Os8nKexzKmA==",
              "JYsZ3+eoC2cqNOA7MhEXXju5W2braME8",
              "ProEzcam:" + dateFormat.format(new Date()), contents);

      Log.w(TAG, "发送 崩溃日志:"+isOk);

      if(mCallback != null){
        // Called on the background thread, not the UI thread.
        mCallback.onSendEailCbk(isOk);
      }
      // The task's own result is always null; the outcome reaches the caller only through the
      // callback.
      return null;
    }
  }
  //日志TAG
  private static final String TAG = "lgEmail";
  private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.ENGLISH);

  public static final String pwdKey = "1309jMjYwejf82h*4h*Y(*(9hoi*^$tg2JH&Y@HuhuiKdh892hjO)(*@`YhZoo?'";

  /**
   * 用来发送电子邮件的
   *
   * @param smtp        smtp地址
   * @param from        发件人地址（DES加密后Base64编码）
   * @param password    发件人邮箱密码（DES加密后Base64编码）
   * @param to          目的邮箱地址（DES加密后Base64编码）
   * @param subject     邮件主题
   * @param messageText 第一个为邮件内容，其余为附件文件路径
   * @return 是否成功
   */
  public boolean sendMailMethod(String smtp, String from, String password, String to, String subject, String... messageText) {
    byte[] F = null;
    byte[] P = null;
    byte[] T = null;
    if(!TextUtils.isEmpty(from)) {
      // Empty inputs stay null, and decrypt returns null for them. Text that is not valid Base64
      // throws IllegalArgumentException here, which this method does not catch.
      F = lgDesCrypto.String2Bytes(from);
    }
    if(!TextUtils.isEmpty(password)) {
      P = lgDesCrypto.String2Bytes(password);
    }
    if(!TextUtils.isEmpty(to)) {
      T = lgDesCrypto.String2Bytes(to);
    }

    // Each value that fails to decrypt becomes null, so the emptiness check below returns false.
    F = lgDesCrypto.decrypt(pwdKey,F);P = lgDesCrypto.decrypt(pwdKey,P);T = lgDesCrypto.decrypt(pwdKey,T);

    if(F != null) {
      from = new String(F);
    }else {
      from = null;
    }
    if(P != null) {
      password = new String(P);
    }else {
      password = null;
    }
    if(T != null) {
      to = new String(T);
    }else {
      to = null;
    }



    if (TextUtils.isEmpty(smtp) || TextUtils.isEmpty(from) || TextUtils.isEmpty(password) || TextUtils.isEmpty(to)) {
      return false;
    }

    if (TextUtils.isEmpty(subject)) {
      subject = "ProEzcam:"+System.currentTimeMillis();
    }

    String messageTxt = null;
    if(messageText.length>0){
      // Only the first element is the body; with no varargs the body stays null.
      messageTxt = messageText[0];
    }

    Properties props = new Properties();

    // SSL on 465 is set both by ssl.enable and by the socket factory; the host comes from the smtp
    // argument at connect time.
    props.put("mail.smtp.port", "465");//设置端口
    props.put("mail.smtp.ssl.enable", "true");
    props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
    props.put("mail.smtp.socketFactory.port", "465");

    final String finalFrom = from;
    final String finalPassword = password;
    // getDefaultInstance creates the shared default session on its first call and returns that
    // same session afterwards, so the properties from the first call stay in effect.
    Session mailSession = Session.getDefaultInstance(props, new Authenticator() {
      @Override
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(finalFrom, finalPassword);
      }
    });

    try {
      MimeMessage message = new MimeMessage(mailSession);//创建信息
      message.setFrom(new InternetAddress(from));  //发件人
      message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));//收件人
      message.setSubject(subject);//主题
      message.setSentDate(new Date());//发送时间

      MimeBodyPart htmlBodyPart = new MimeBodyPart();//创建用来装邮件内容的对象
      htmlBodyPart.setText(messageTxt);
      //MimeMultipart类代表Multipart对象，它包含了作为它的多个身体部分的MimeBodyPart对象
      Multipart mp = new MimeMultipart();//创建MIME多功能组合对象和把所有身体部分加入到这个MIME多功能组合
      mp.addBodyPart(htmlBodyPart);

      //其余参数为附件路径
      if(messageText.length>1) {
        for (int i = 1; i < messageText.length; i++) {
          String filepath = messageText[i];
          // Null or empty paths are skipped without error.
          if ((null != filepath) && (!filepath.equals(""))) {
            MimeBodyPart attachmentPart = new MimeBodyPart();
            FileDataSource source_2 = new FileDataSource(filepath);
            attachmentPart.setDataHandler(new DataHandler(source_2));
            // The attachment is named after the last part of its path.
            attachmentPart.setFileName(source_2.getName());
            mp.addBodyPart(attachmentPart);
          }
        }
      }



      message.setContent(mp,"text/html;charset=UTF-8");  //把多功能组合对象设置为邮件内容
      Transport transport = mailSession.getTransport("smtp");//获得Transport对象
      try {
        // Host, account and password are passed explicitly here.
        transport.connect(smtp, from, password);//使用邮箱账号和密码连接邮件服务器
        System.out.println("正在发送邮件。。。。");
        transport.sendMessage(message, message.getAllRecipients());//发送邮件
      } finally {
        //关闭邮件连接
        transport.close();
      }
      // Reached only after sendMessage returns and the transport is closed.
      return true;
    } catch (MessagingException e) {
     Log.e(TAG,"Error MessagingException: "+e);
    }
    // Reached only after a MessagingException.
    Log.d(TAG, "sendMailMethod: "+subject);
    return false;
  }

  /**
   * @param content   邮件内容
   * @param files     邮件附件
   * @param callback  发送结果回调
   * @return 0:已开始发送; -1:参数无效
   */
  public int lgSendEmail(Context context,String content,List<String> files,Callback callback){
    // content may be null; files must be mutable, because add(0, …) changes the caller's own list
    // and throws UnsupportedOperationException on an unmodifiable one.
    if(( files == null )||(context == null)){
      return -1;
    }

    ProgressTask task = new ProgressTask(context,callback);

    files.add(0,content);
    String[] mFiles = files.toArray(new String[files.size()]);
    for(String file : mFiles){
      Log.i(TAG, "lgSendEmail: "+file);
    }
    // Runs asynchronously, so 0 only means the task was started, not that the mail was sent.
    task.execute(mFiles);
    return 0;
  }

  public interface Callback{
    /**
     * Receives true only when sendMailMethod finished sending.
     */
    void onSendEailCbk(boolean isOk);
  }

}
