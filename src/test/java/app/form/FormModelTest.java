/*
 * Checks what form sections and groups return for registered and unregistered keys, and how a form
 * section sorts one mixed item list into typed lists. The first test reads errors, labels and
 * texts by key and by alias. It also checks which section a group hands out as its messages. The
 * second test fills the item list with groups, a session section, a timer, a plain string and a
 * null. It then checks that each typed list keeps item order and skips anything of another kind.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import app.session.SessionSection;
import app.session.SessionTimer;
import brz.d_2;

public class FormModelTest {

	@Test
	public void sectionsAndGroupsAnswerWhatTheyRegistered() {
		AccountGroup account = new AccountGroup();
		ProfileSection profile = account.getProfileSection();
		// A mapping answers under its key and its alias; attributes, elements and properties under their key.
		assertEquals(d_2.a(18), profile.getError(d_2.a(19)).getValue());
		// d_2.a(17) is the alias of the key d_2.a(19), so both lookups return the same error text.
		assertEquals(d_2.a(18), profile.getError(d_2.a(17)).getValue());
		assertEquals(d_2.a(24), profile.getLabel(d_2.a(23)).getValue());
		assertEquals(d_2.a(37), profile.getLabel(d_2.a(36)).getValue());
		assertEquals(d_2.a(45), profile.getText(d_2.a(44)).getValue());
		// The settings section of an account group keeps its own label mappings, separate from the
		// profile section.
		assertEquals(d_2.a(2828), account.getSettings().getLabel(d_2.a(2827)).getValue());
		assertEquals(d_2.a(2805), new StatusSection().getError(d_2.a(2804)).getValue());
		// A key no section registered answers with the key itself.
		assertEquals(d_2.a(171), new SecuritySection().getError(d_2.a(171)).getValue());
		assertEquals(d_2.a(2886), profile.getText(d_2.a(2886)).getValue());

		// A group's messages come from its preferences section; an account group gets one of its own.
		PreferencesGroup preferences = new PreferencesGroup();
		// The messages object is the very section instance, not a copy, so assertSame holds.
		assertSame(preferences.getPreferencesSection(), preferences.getMessages());
		assertEquals(d_2.a(2887), preferences.getMessages().getText(d_2.a(2886)).getValue());
		// An account group also answers with its own preferences section, not a shared one.
		assertSame(account.getPreferencesSection(), account.getMessages());
		assertEquals(d_2.a(2957), account.getMessages().getError(d_2.a(2956)).getValue());
	}

	@Test
	public void formSectionListsEachKindOfItemInOrder() {
		FormSection form = new FormSection();
		// A new form has no items, so it reports no fields until some are added.
		assertFalse(form.hasFields());

		AccountGroup account = new AccountGroup();
		PreferencesGroup first = new PreferencesGroup();
		PreferencesGroup second = new PreferencesGroup();
		SessionSection section = new SessionSection();
		SessionTimer timer = new SessionTimer();
		// The string and the null match no kind, so they must appear in no list; each object
		// appears once, so the lists compare exactly.
		form.getItems().addAll(Arrays.asList(first, "other", timer, account, null, section, second));

		assertEquals(Collections.singletonList(account), form.getChoices());
		assertEquals(Arrays.asList(first, second), form.getFields());
		// The account group counts as an action as well as a choice, so actions hold both
		// preferences groups and the account, in item order.
		assertEquals(Arrays.<SectionGroup>asList(first, account, second), form.getActions());
		assertEquals(Collections.singletonList(section), form.getSections());
		assertEquals(Collections.singletonList(timer), form.getTimers());
		assertTrue(form.hasFields());
	}
}
