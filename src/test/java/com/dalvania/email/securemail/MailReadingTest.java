package com.dalvania.email.securemail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.mail.detail.MailDetailActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.DownloadAttachmentActivity;
import com.dalvania.email.securemail.ui.mail.detail.attachment.save_to_device.SaveToDeviceActivity;
import com.dalvania.email.securemail.ui.mail.detail.contact.DetailContactActivity;
import com.dalvania.email.securemail.ui.mail.detail.contact.search.SearchMailOfAccountActivity;
import com.dalvania.email.securemail.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import jakarta.mail.Flags;

import static com.dalvania.email.securemail.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a mail from a list: its pages, body and recipients, its sender's contact, its attachment. */
@RunWith(RobolectricTestRunner.class)
public class MailReadingTest extends MailScreenTest {
    @Test
    public void readsTheHtmlAndRecipientsThenSwipesToTheNextMail() throws Exception {
        mail("Sent", "Older", 1, "", "older text");
        mail("Sent", "Plans", 2, "Cc: Cat <cat@localhost>\r\nBcc: Ben <ben@localhost>\r\n"
                + "Content-Type: text/html\r\n", "<p>See the <b>plans</b></p>");
        open();
        drawer(R.id.menu_nav_sent);
        openRow("Plans");
        assertEquals(MailDetailActivity.class, top.getClass());
        waitFor(() -> html().contains("See the <b>plans</b>"));
        page().findViewById(R.id.tv_details).performClick();
        waitFor(() -> texts(page()).contains("Cc/Bcc") && texts(page()).contains("Cat") && texts(page()).contains("Ben"));
        ((ViewPager) top.findViewById(R.id.view_pager)).setCurrentItem(1); // swipe
        waitFor(() -> texts(page()).contains("Older") && html().contains("older text") && seen(0));
        assertTrue(seen(1));
    }

    @Test
    public void opensTheSendersContactAndListsTheirMails() throws Exception {
        mail("INBOX", "From Bob", 1, "", "b");
        mail("INBOX", "From Eve", 2, "From: Eve <eve@localhost>\r\n", "e");
        MailTestSupport.deliverRaw(ME, "Sent", "From: " + ME + "\r\nTo: Bob <bob@localhost>\r\nSubject: To Bob\r\n\r\nt\r\n");
        open();
        openRow("From Bob");
        page().findViewById(R.id.tv_from_mail).findViewById(R.id.tv_content).performClick();
        top = AppHost.settle(top, 3000);
        assertEquals(DetailContactActivity.class, top.getClass());
        assertTrue(texts(top).contains("bob@localhost"));
        top.findViewById(R.id.btn_search).performClick();
        top = AppHost.settle(top, 3000);
        assertEquals(SearchMailOfAccountActivity.class, top.getClass());
        waitRows("From Bob");
        top.findViewById(R.id.btn_all).performClick(); // a new condition also searches the server's folders
        waitRows("From Bob", "To Bob");
    }

    @Test
    public void downloadsOpensAndSavesAnAttachment() throws Exception {
        mail("INBOX", "Report", 1, ATTACHED, REPORT);
        open();
        openRow("Report");
        waitFor(() -> ((RecyclerView) page().findViewById(R.id.rv_attachments)).getChildCount() == 1);
        ((RecyclerView) page().findViewById(R.id.rv_attachments)).getChildAt(0).performClick();
        top = AppHost.settle(top, 3000);
        assertEquals(DownloadAttachmentActivity.class, top.getClass());
        TextView action = top.findViewById(R.id.btn_action);
        waitFor(() -> action.getText().toString().equals(top.getString(R.string.action_open)));
        File downloaded = new File(FileUtils.pathDefaultAttachFiles(), "r.txt");
        assertEquals("figures", new String(Files.readAllBytes(downloaded.toPath())).trim());

        action.performClick();
        Intent view = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(downloaded.getPath(), view.getData().getPath());

        top.findViewById(R.id.action_save_to_download).performClick();
        File quick = new File(FileUtils.pathDownloadFolderOfDevice(), "r.txt");
        assertTrue(quick.exists() && !downloaded.exists());

        Activity download = top;
        top.findViewById(R.id.action_choose_path_save).performClick();
        top = AppHost.settle(top, 3000);
        assertEquals(SaveToDeviceActivity.class, top.getClass());
        RecyclerView folders = top.findViewById(R.id.rv_files);
        folders.getChildAt(0).performClick(); // the storage, then its EmailClient folder
        waitFor(() -> texts(folders).contains("EmailClient"));
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (texts(folders.getChildAt(i)).contains("EmailClient")) folders.getChildAt(i).performClick();
        }
        top.findViewById(R.id.action_done).performClick();
        assertEquals(download, AppHost.settle(top, 3000));
        assertTrue(downloaded.exists() && !quick.exists());
    }

    /** The page of the mail on screen. */
    private View page() {
        ViewPager pager = top.findViewById(R.id.view_pager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private String html() {
        WebView body = page().findViewById(R.id.wv_content_mail);
        return shadowOf(body).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(body).getLastLoadDataWithBaseURL().data;
    }

    /** Whether the server holds the n-th mail of the Sent folder as read. */
    private static boolean seen(int n) {
        return MailTestSupport.greenMail.getManagers().getImapHostManager().getFolder(MailTestSupport.greenMail
                .getUserManager().getUserByEmail(ME), "Sent").getMessages().get(n).isSet(Flags.Flag.SEEN);
    }
}
