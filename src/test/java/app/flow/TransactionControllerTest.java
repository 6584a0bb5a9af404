/*
 * Drives TransactionController through whole signing flows against a recording host. Each test
 * registers a transaction in the list that the controller indexes into, then feeds it step
 * numbers, extras and result codes. It then checks what the host recorded as navigation, errors,
 * dialogs and shown or opened output, and what ContextDataManager stored. setUp must run first,
 * since it resets the host, the context data, every Settings option and the transaction list, and
 * installs a card whose profile fixes the field lengths. Several tests call setUp again part-way
 * through to start from a clean state.
 */
package app.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vasco.dp4mobile.common.managers.ContextDataManager;
import com.vasco.dp4mobile.common.managers.ContextDataManager.Type;
import com.vasco.dp4mobile.common.managers.a_2;
import com.vasco.dp4mobile.common.managers.b_2;
import com.vasco.dp4mobile.common.managers.e_2;

import java.util.Arrays;
import java.util.List;

import alerts.ConfirmationDialog;
import alerts.MpAlertDialog;
import domain.CardProfile;
import domain.Response;
import engine.CodeCache;
import engine.ExternalAuthenticator;
import model.FieldTemplate;
import model.Transaction;
import model.Transaction.OutputOptions;
import org.junit.Before;
import org.junit.Test;
import strings.StringPool;
import support.Settings;
import support.Settings.Option;
import token.Card;

public class TransactionControllerTest {

    /**
     * Every typed transaction carries this content; the "Plain" transaction in startPaths lacks
     * the pool string and starts differently.
     */
    private static final String MARKER_TEXT = "Sign " + StringPool.get(1654);
    /**
     * Across the tests the flags act as show, store and confirm. STORED shows and keeps the
     * response, while AT_ONCE opens it straight away with the field lines appended and stores
     * nothing.
     */
    private static final OutputOptions STORED = new OutputOptions(true, true, false);
    private static final OutputOptions AT_ONCE = new OutputOptions(false, false, false);

    private b_2 host;
    private Card card;

    @Before
    public void setUp() {
        host = b_2.reset();
        ContextDataManager.clear();
        // Options are static state, so each is switched off here and every test turns on only what
        // it needs.
        for (Option option : Option.values()) {
            Settings.set(option, false);
        }
        Settings.setAccessMethod(0);
        a_2.d().b().u().clear();
        a_2.d().e().setShared(false);
        CardProfile profile = new CardProfile();
        // Kind 7, used by typed transactions, has two fields of 2 to 6 characters: lengthErrors
        // shows the first array as minimums and the second as maximums.
        profile.putDataFields(7, new CardProfile.DataFieldsData(new int[] {2, 2}, new int[] {6, 6}, true));
        // Kind 8 allows four fields of up to 40 characters, which leaves room for the automatic
        // fields in fillsAutomaticFieldsByKind.
        profile.putDataFields(8, new CardProfile.DataFieldsData(new int[4], new int[] {40, 40, 40, 40}, false));
        // The counter starts at 5, and a signature advances it, as the check for 6 in the first
        // test shows.
        card = new Card("ABC123456", "0123456789abcdef".getBytes(), 5, "device", profile);
        e_2.set(card);
    }

    private static FieldTemplate field(int source, String label) {
        return new FieldTemplate(source, 0, label);
    }

    private static Transaction transaction(String content, OutputOptions options, FieldTemplate... templates) {
        Transaction transaction = new Transaction(7, content, options, templates);
        // The messages for the checks keyed by pool strings 1653, 1663 and 1664 read "error
        // <key>", so assertError can tell which check fired.
        for (int key : new int[] {1653, 1663, 1664}) {
            transaction.putMessage(StringPool.get(key), "error " + key);
        }
        return transaction;
    }

    private static Transaction typed(OutputOptions options) {
        return transaction(MARKER_TEXT, options, field(0, "Amount"), field(0, "Account"));
    }

    private TransactionController controller(Transaction transaction) {
        a_2.d().b().u().add(transaction);
        // The controller looks the transaction up by index, so size − 1 points at the entry just
        // added even when earlier entries remain in the list.
        return new TransactionController(host, a_2.d().b().u().size() - 1);
    }

    /** Delivers the auth step's result with the fields typed as extras 100 and up. */
    private TransactionController sign(Transaction transaction, String... fields) {
        TransactionController controller = controller(transaction);
        for (int i = 0; i < fields.length; i++) {
            host.putExtra(100 + i, fields[i]);
        }
        // Extra 2 is the code that the response depends on. responseDependsOnCounterCodeAndFields
        // sets it by hand, since this helper would overwrite it.
        host.putExtra(2, "1234");
        host.setStep(6);
        controller.onResult(1);
        return controller;
    }

    private void assertError(String code, String message) {
        MpAlertDialog error = host.getError();
        // The title is the pool string of the failed check, and the message is that check's text
        // from the transaction.
        assertEquals(code, error.getTitle());
        assertEquals(message, error.getMessage());
    }

    @Test
    public void signsTypedFieldsStoresAndDispatchesWithConfirmation() {
        Transaction transaction = typed(new OutputOptions(true, true, true));
        transaction.putLabel(StringPool.get(1675), "Confirm");
        TransactionController controller = controller(transaction);
        controller.start();
        assertEquals(Arrays.asList("proceed"), host.getNavigation());

        host.putExtra(100, "1500");
        host.putExtra(101, "998877");
        host.putExtra(2, "1234");
        host.setStep(6);
        controller.onResult(1);
        String output = host.getShown().getContent();
        // The response is eight digits. With storing on, it is kept as RESPONSE and the typed
        // values as DATA_FIELDS.
        assertTrue(output.matches("[0-9]{8}"));
        assertEquals(output, ((Response) ContextDataManager.d(Type.RESPONSE)).getOutput());
        assertArrayEquals(new String[] {"1500", "998877"}, (String[]) ContextDataManager.d(Type.DATA_FIELDS));
        // One signature moves the counter from 5 to 6.
        assertEquals(6, card.getCounter());

        host.setStep(18);
        // At step 18, result 10 brings up the confirmation that the third output flag enables. Its
        // title is the label, and its message is the pool string used as that label's key.
        controller.onResult(10);
        MpAlertDialog dialog = host.getDialog();
        assertTrue(dialog instanceof ConfirmationDialog);
        assertEquals(ConfirmationDialog.class.getName(), dialog.getTag());
        assertEquals("Confirm", dialog.getTitle());
        assertEquals(StringPool.get(1675), dialog.getMessage());
        dialog.onConfirm();
        // Confirming shows the response followed by one "label: value" line per field, in template
        // order.
        assertEquals(output + "\nAmount: 1500\nAccount: 998877", host.getShown().getContent());

        // Once submitted, a cancel ends the flow through V whatever the step.
        controller.onCancel();
        assertTrue(controller.isFinished());
        assertEquals(Arrays.asList("proceed", "V"), host.getNavigation());
    }

    @Test
    public void outputIsDispatchedAtOnceOrShownUnstored() {
        TransactionController controller = sign(typed(AT_ONCE), "1500", "998877");
        // With AT_ONCE the flow ends immediately, the opened output carries the field lines, and
        // nothing is shown.
        assertTrue(controller.isFinished());
        assertTrue(host.getOpened().getContent().matches("[0-9]{8}\nAmount: 1500\nAccount: 998877"));
        assertNull(host.getShown());

        sign(typed(new OutputOptions(true, false, false)), "1500", "998877");
        assertTrue(host.getShown().getContent().matches("[0-9]{8}"));
        // Shown without storing, only the code appears and no RESPONSE is kept.
        assertNull(ContextDataManager.d(Type.RESPONSE));
    }

    @Test
    public void responseDependsOnCounterCodeAndFields() {
        sign(typed(STORED), "1500", "998877");
        String first = host.getShown().getContent();
        // A fresh setUp puts the counter back to 5, so the same code and fields give the same
        // response.
        setUp();
        sign(typed(STORED), "1500", "998877");
        assertEquals(first, host.getShown().getContent());
        // Without setUp in between, the counter is now 6, so this response differs.
        sign(typed(STORED), "1500", "998877");
        String nextCounter = host.getShown().getContent();
        setUp();
        sign(typed(STORED), "1500", "998878");
        String otherField = host.getShown().getContent();
        setUp();
        // The code 9999 is set by hand because sign would put 1234 back.
        host.putExtra(2, "9999");
        TransactionController controller = controller(typed(STORED));
        host.putExtra(100, "1500");
        host.putExtra(101, "998877");
        host.setStep(6);
        controller.onResult(1);
        // The counter, one field digit and the code each change the result, which gives four
        // different responses.
        assertEquals(4, Arrays.asList(first, nextCounter, otherField, host.getShown().getContent())
            .stream().distinct().count());
    }

    @Test
    public void fillsAutomaticFieldsByKind() {
        Transaction transaction = new Transaction(8, MARKER_TEXT, AT_ONCE, new FieldTemplate(2, 0, "Date"),
            new FieldTemplate(2, 1, "Mode"), new FieldTemplate(3, 2, "Card"), new FieldTemplate(2, 3, "Counter"));
        host.setMode(2);
        // No typed values are passed: fields with sources 2 and 3 are filled by the controller,
        // not from extras.
        sign(transaction);
        String suffix = StringPool.get(1659);
        // The date format is a hidden string, so the placeholder comes out as it is.
        assertTrue(host.getOpened().getContent().endsWith("\nDate: " + StringPool.get(1660) + suffix
            + "\nMode: " + StringPool.get(1661) + "\nCard: 123456\nCounter: 5" + suffix));
    }

    @Test
    public void lengthErrors() {
        Transaction transaction = typed(STORED);
        transaction.putMessage(StringPool.get(1664), "at least " + StringPool.get(1666));
        // "9" is one character, below kind 7's minimum of 2.
        sign(transaction, "1500", "9");
        // The key's placeholder has no field marker to replace; the message's limit is filled in.
        assertError(StringPool.get(1664), "at least " + StringPool.get(1659) + 2);
        assertNull(host.getShown());

        // Seven digits exceed the maximum of 6 and fail with the 1663 message.
        sign(typed(STORED), "1500", "1234567");
        assertError(StringPool.get(1663), "error 1663");
        assertNull(host.getShown());
    }

    @Test
    public void scannedFieldsAreValidatedStoredAndShownForEntry() {
        Settings.set(Option.MANUAL_ENTRY, true);
        Transaction transaction = transaction("Scan", STORED, field(1, "Amount"), field(1, "Account"));
        transaction.setScannable(true);
        TransactionController controller = controller(transaction);
        host.setStep(17);
        // Extra 12 carries the scanned text. Its values are split by a line break here and by a
        // space further down, and both forms parse.
        host.putExtra(12, "1500\n998877");
        host.putExtra(15, "1");
        controller.onResult(1);
        assertNull(host.getError());
        // The parser's slot keys are the ones validation reads; storage reads other hidden keys,
        // which are different placeholders, so the stored slots are empty.
        assertArrayEquals(new String[2],
            (String[]) ContextDataManager.e(Type.DATA_FIELDS, ContextDataManager.Origin.SCANNER));
        // With manual entry on, the scanned fields are shown for entry and the host is sent to "R"
        // instead of signing.
        assertEquals(Arrays.asList("R"), host.getNavigation());
        assertEquals("Amount: \nAccount: ", host.getShown().getContent());

        // Without manual entry the empty slots are processed and fail their minimum length.
        Settings.set(Option.MANUAL_ENTRY, false);
        host.putExtra(15, null);
        host.putExtra(12, "1500 998877");
        controller.onResult(1);
        assertError(StringPool.get(1664), "error 1664");

        // Result 0, still at step 17, ends the flow through "V".
        controller.onResult(0);
        assertTrue(controller.isFinished());
        assertEquals(Arrays.asList("R", "V"), host.getNavigation());
    }

    @Test
    public void scanRefusesFieldsFailingTemplateOrRules() {
        Transaction scanned = transaction("Scan", STORED, field(1, "Amount"), field(1, "Account"));
        Transaction mixed = transaction("Scan", STORED, field(0, "Amount"), field(1, "Account"));
        Object[][] cases = {
            {scanned, "15x0 998877"}, // not digits
            {scanned, "1500 9988776"}, // too long
            {scanned, "1500"}, // a scanned slot without value
            {scanned, "1500 998877 12"}, // more fields than the card has
            {mixed, "1500 998877"}, // a value for a typed slot
        };
        for (Object[] refused : cases) {
            // setUp runs for each case, so errors and stored data cannot carry over. The
            // transactions were built once and are added again to the cleared list.
            setUp();
            TransactionController controller = controller((Transaction) refused[0]);
            host.setStep(17);
            host.putExtra(12, (String) refused[1]);
            controller.onResult(1);
            // Each refusal uses the 1653 message and leaves nothing stored or shown.
            assertError(StringPool.get(1653), "error 1653");
            assertNull(ContextDataManager.d(Type.DATA_FIELDS));
            assertNull(host.getShown());
        }
    }

    @Test
    public void startPaths() {
        // Auto start needs the setting and the transaction's flag.
        Transaction scannable = transaction("Scan", STORED, field(1, "Amount"), field(1, "Account"));
        scannable.setScannable(true);
        scannable.setAutoStart(true);
        // Only the transaction's flags are set and AUTO_START is off, so start proceeds as it
        // would normally.
        controller(scannable).start();
        assertEquals(Arrays.asList("proceed"), host.getNavigation());

        setUp();
        Settings.set(Option.AUTO_START, true);
        Settings.set(Option.QR_SCAN, true);
        controller(scannable).start();
        // With QR scanning on, auto start shows only the field labels.
        assertEquals("Amount\nAccount", host.getShown().getContent());

        Settings.set(Option.QR_SCAN, false);
        Settings.set(Option.MANUAL_ENTRY, true);
        ContextDataManager.n(new String[] {"1500", "998877"}, Type.DATA_FIELDS, ContextDataManager.Origin.AUTOLAUNCH);
        controller(scannable).start();
        // Fields handed over with the AUTOLAUNCH origin are shown with their values and locked,
        // and the host goes to "R".
        assertEquals("Amount: 1500\nAccount: 998877", host.getShown().getContent());
        assertTrue(host.getShown().isLocked());
        assertEquals(Arrays.asList("R"), host.getNavigation());

        Settings.set(Option.MANUAL_ENTRY, false);
        // No setUp runs here. With manual entry off, auto start signs at once and shows the
        // eight-digit response.
        controller(scannable).start();
        assertTrue(host.getShown().getContent().matches("[0-9]{8}"));

        Transaction plain = transaction("Plain", STORED, field(0, "Amount"));
        plain.setAutoStart(true);
        TransactionController controller = controller(plain);
        // A plain transaction on auto start finishes and opens its content as it stands.
        controller.start();
        assertTrue(controller.isFinished());
        assertEquals("Plain", host.getOpened().getContent());

        // Without auto start: no marker opens the initial section, a saved backup resumes entry.
        setUp();
        controller = controller(plain);
        controller.start();
        assertTrue(controller.isFinished());
        assertEquals(Arrays.asList("h"), host.getNavigation());
        ContextDataManager.setFlowStep(ContextDataManager.FlowStep.SIGNATURE_BACKUP);
        ContextDataManager.n(new String[] {"1500", "998877"}, Type.DATA_FIELDS, ContextDataManager.Origin.UNDEFINED);
        controller(typed(STORED)).start();
        assertEquals("Amount: 1500\nAccount: 998877", host.getShown().getContent());
        // The restored values are shown but, unlike those from auto launch, not locked.
        assertFalse(host.getShown().isLocked());
    }

    @Test
    public void retryOnAStartedFlowFinishesItThroughV() {
        TransactionController controller = controller(typed(STORED));
        controller.start();
        controller.retry();
        assertTrue(controller.isFinished());
        assertEquals(Arrays.asList("proceed", "V"), host.getNavigation());
    }

    @Test
    public void externalAuthorization() {
        Settings.set(Option.EXTERNAL_AUTH, true);
        Transaction transaction = typed(STORED);
        transaction.putLabel(StringPool.get(1667), "Reader");
        transaction.putLabel(StringPool.get(1668), "Secret");
        transaction.putMessage(StringPool.get(1669), "Use your reader");
        transaction.putParameter(StringPool.get(1658), "signature");
        transaction.putParameter(StringPool.get(1674), "challenge");

        // Queued answers are taken in order, one per prompt. Code 1 with a text fails, and this
        // text becomes the error message with no title.
        host.answer(1, "Reader failed");
        sign(transaction, "1500", "998877");
        assertError(null, "Reader failed");
        host.answer(1, "See https://help.example/reader");
        sign(transaction, "1500", "998877");
        // For this failure text, the error shows the transaction's 1669 message under the title
        // 1676 instead.
        assertError(StringPool.get(1676), "Use your reader");
        assertNull(host.getShown());

        // Abort: the flow ends, and a cancel on the PIN pad then reports it as failed.
        host.answer(2, null);
        TransactionController controller = sign(transaction, "1500", "998877");
        assertTrue(controller.isFinished());
        assertNull(host.getShown());
        host.setStep(0);
        controller.onCancel();
        // After an abort, a cancel at step 0 reports "W:false". On a fresh flow the same cancel
        // gives "W:true", as in cancelAtEachStep.
        assertEquals(Arrays.asList("W:false"), host.getNavigation());

        // Answer 3 leads to a second prompt, which takes the next queued answer.
        host.answer(3, null);
        host.answer(1, "Wrong answer");
        sign(transaction, "1500", "998877");
        assertError(null, "Wrong answer");
        host.answer(3, null);
        host.answer(0, "4711");
        sign(transaction, "1500", "998877");
        List<String[]> prompts = host.getPrompts();
        // The second prompt passes the 1668 label, both parameters and the card's device name.
        assertArrayEquals(new String[] {"Secret", "signature", "challenge", "device"}, prompts.get(prompts.size() - 1));
        assertTrue(host.getShown().getContent().matches("[0-9]{8}"));

        // Any other answer signs with the card's registered code, which is then cached.
        ExternalAuthenticator.getInstance().register("ABC123456", "2468");
        a_2.d().e().setShared(true);
        assertFalse(CodeCache.isSet());
        host.answer(0, null);
        sign(transaction, "1500", "998877");
        assertArrayEquals(new String[] {"Reader", "0", "signature", "Use your reader", null, "true"},
            prompts.get(prompts.size() - 1));
        assertTrue(CodeCache.isSet());
        String response = host.getShown().getContent();
        int asked = prompts.size();
        sign(transaction, "1500", "998877");
        // The cached code is used directly, so no new prompt is recorded. The response still
        // differs because the counter has advanced.
        assertEquals(asked, prompts.size());
        assertNotEquals(response, host.getShown().getContent());
    }

    @Test
    public void cancelAtEachStep() {
        TransactionController controller = controller(typed(STORED));
        host.d = true;
        host.setStep(17);
        controller.onCancel();
        // With host.d set, a cancel at step 17 leaves the flow running; once it is cleared, the
        // same cancel ends the flow through "V".
        assertFalse(controller.isFinished());
        host.d = false;
        controller.onCancel();
        assertTrue(controller.isFinished());
        assertEquals(Arrays.asList("V"), host.getNavigation());

        int[] steps = {1, 0, 6};
        List<List<String>> expected = Arrays.asList(Arrays.asList(), Arrays.asList("W:true"), Arrays.asList());
        for (int i = 0; i < steps.length; i++) {
            // Only the host is reset, so the transaction list keeps growing and controller() picks
            // the newest entry. Of steps 1, 0 and 6, only step 0 navigates, to "W:true".
            host = b_2.reset();
            controller = controller(typed(STORED));
            host.setStep(steps[i]);
            controller.onCancel();
            assertTrue(controller.isFinished());
            assertEquals(expected.get(i), host.getNavigation());
        }
    }

    @Test
    public void stepRequests() {
        TransactionController controller = controller(typed(STORED));
        host.setStep(18);
        controller.onResult(9);
        controller.onResult(29);
        controller.onResult(1);
        Settings.set(Option.REPEAT, true);
        Settings.set(Option.SCAN, true);
        controller.onResult(1);
        Settings.set(Option.SINGLE_SHOT, true);
        controller.onResult(1);
        // At step 18 the expected list follows the calls in order. Result 9 gives "Y" and 29 gives
        // "W:false". Result 1 ends the flow with no options set, proceeds with REPEAT and SCAN on,
        // and ends it again once SINGLE_SHOT is on as well.
        assertEquals(Arrays.asList("Y", "W:false", "V", "proceed", "V"), host.getNavigation());

        // Settings are not reset here, so REPEAT and SINGLE_SHOT stay on for this half, and its
        // four calls produce three entries.
        host = b_2.reset();
        controller = controller(typed(STORED));
        host.setStep(6);
        controller.onResult(0);
        controller.onResult(9);
        Settings.set(Option.SCAN, false);
        controller.onResult(0);
        host.setStep(3);
        controller.onResult(1);
        assertEquals(Arrays.asList("proceed", "Y", "V"), host.getNavigation());
    }

    @Test
    public void dataFieldNamesAndNeedsInput() {
        Transaction typed = typed(STORED);
        TransactionController controller = controller(typed);
        host.putExtra(100, "Amount");
        host.putExtra(101, "Account");
        assertArrayEquals(new String[] {"Amount", "Account"}, controller.getDataFieldNames());
        assertTrue(controller.needsInput());

        Settings.set(Option.QR_SCAN, true);
        typed.setScannable(true);
        // A scannable transaction with QR scanning on needs no typed input.
        assertFalse(controller.needsInput());
        // Neither a transaction with only automatic fields nor one with no fields at all needs
        // input.
        assertFalse(controller(transaction("Auto", STORED, field(2, "Date"), field(2, "Mode"))).needsInput());
        Transaction none = new Transaction(9, "None", STORED);
        assertFalse(controller(none).needsInput());
    }
}
