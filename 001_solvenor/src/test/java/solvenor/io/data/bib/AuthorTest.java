package solvenor.io.data.bib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AuthorTest {

	@Test
	public void initialsAreTheFirstLetterOfTheFirstName() {
		assertEquals("J", new Author(" Smith ", " John ").getInitials());
		assertEquals("Smith, J", new Author("Smith", "John").toString());
		Author a = new Author("Smith");
		assertEquals("", a.getInitials());
		a.setFirstname("Anna");
		assertEquals("A", a.getInitials());
		assertEquals("JK", new Author("Smith, JK").getInitials());
	}
}
