package tipo.s050.ws;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The family lookup against the patent-data stand-in's families (stubs/data/ops). */
public class EPOFamilyServiceImplTest {
	@Test
	public void aNumberOfNoFamilyGivesNull() {
		assertNull(new EPOFamilyServiceImpl().getFamilyMember4EPO("US9999999"));
	}
}
