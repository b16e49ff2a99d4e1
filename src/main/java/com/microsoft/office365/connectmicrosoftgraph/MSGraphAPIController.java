package com.microsoft.office365.connectmicrosoftgraph;

import android.content.Context;
import android.util.Base64;

import com.dalvania.email.securemail.data.AttachFile;
import com.microsoft.office365.connectmicrosoftgraph.vo.AttachmentsVO;
import com.microsoft.office365.connectmicrosoftgraph.vo.BccRecipientsVO;
import com.microsoft.office365.connectmicrosoftgraph.vo.BodyVO;
import com.microsoft.office365.connectmicrosoftgraph.vo.CcRecipientsVO;
import com.microsoft.office365.connectmicrosoftgraph.vo.EmailAddressVO;
import com.microsoft.office365.connectmicrosoftgraph.vo.MessageVO;
import com.microsoft.office365.connectmicrosoftgraph.vo.MessageWrapper;
import com.microsoft.office365.connectmicrosoftgraph.vo.ToRecipientsVO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Sends mail through the Microsoft Graph REST API with the signed-in user's access token.
 */
public class MSGraphAPIController {

    private final Context mContext;
    private final MSGraphService mService;

    interface MSGraphService {
        @POST("v1.0/me/sendMail")
        Call<Void> sendMail(@Header("Authorization") String authorization, @Body MessageWrapper message);
    }

    public MSGraphAPIController(Context context) {
        mContext = context;
        mService = new Retrofit.Builder()
                .baseUrl(System.getProperty("graph.base_url", "https://graph.microsoft.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MSGraphService.class);
    }

    /**
     * body is HTML. Attachments are read from their absolute paths and sent inline as base64.
     */
    public Call<Void> sendMail(ArrayList<String> to, ArrayList<String> cc, ArrayList<String> bcc,
                               ArrayList<AttachFile> attachFiles, String subject, String body) throws IOException {
        MessageVO message = new MessageVO();
        message.mSubject = subject;

        message.mBody = new BodyVO();
        message.mBody.mContentType = "HTML";
        message.mBody.mContent = body;

        message.mToRecipients = new ToRecipientsVO[to.size()];
        for (int i = 0; i < to.size(); i++) {
            message.mToRecipients[i] = new ToRecipientsVO();
            message.mToRecipients[i].emailAddress = toEmailAddress(to.get(i));
        }
        message.mCcRecpients = new CcRecipientsVO[cc.size()];
        for (int i = 0; i < cc.size(); i++) {
            message.mCcRecpients[i] = new CcRecipientsVO();
            message.mCcRecpients[i].emailAddress = toEmailAddress(cc.get(i));
        }
        message.mBccRecpients = new BccRecipientsVO[bcc.size()];
        for (int i = 0; i < bcc.size(); i++) {
            message.mBccRecpients[i] = new BccRecipientsVO();
            message.mBccRecpients[i].emailAddress = toEmailAddress(bcc.get(i));
        }

        message.mAttachments = new AttachmentsVO[attachFiles.size()];
        for (int i = 0; i < attachFiles.size(); i++) {
            File file = new File(attachFiles.get(i).getAbsolutePath());
            AttachmentsVO attachment = new AttachmentsVO();
            attachment.mOdataType = "#microsoft.graph.fileAttachment";
            attachment.mName = attachFiles.get(i).getName();
            attachment.mContentBytes = Base64.encodeToString(readFile(file), Base64.NO_WRAP);
            attachment.mSize = String.valueOf(file.length());
            message.mAttachments[i] = attachment;
        }
        message.mHasAttachments = String.valueOf(!attachFiles.isEmpty());

        String token = AuthenticationManager.getInstance(mContext).getAccessToken();
        return mService.sendMail("Bearer " + token, new MessageWrapper(message));
    }

    private static EmailAddressVO toEmailAddress(String address) {
        EmailAddressVO emailAddress = new EmailAddressVO();
        emailAddress.mAddress = address;
        return emailAddress;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
