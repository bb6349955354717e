/*
 * Converts a control scheme id between a 27-position stored layout and a 22-position short layout
 * by copying entries position by position. getFipSchemeId reads the long form and getGLSchemeId
 * writes it back. The two mappings are inverse, except for five stored positions that the short
 * form does not carry.
 */
package fendetor.pubimpl.fip.generate;

public class GLControlRuleUtil {

	public static String getFipSchemeId(String schemeid) {
		String[] fipschemeid = new String[] { "Y", "Y", "Y", "Y", "Y", "Y",
				"Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y",
				"Y", "Y", "Y", "Y" };
		// Positions index the split array, so the input must give at least 27 entries or an
		// ArrayIndexOutOfBoundsException follows. getCheckedData checks for length 27 before
		// calling.
		String[] glschemeid = schemeid.split("");

		// The first four positions are rotated, so stored "ABCD" becomes "BCDA". Positions 4 to 7
		// then copy across unchanged.
		fipschemeid[0] = glschemeid[1];
		fipschemeid[1] = glschemeid[2];
		fipschemeid[2] = glschemeid[3];
		fipschemeid[3] = glschemeid[0];
		fipschemeid[4] = glschemeid[4];
		fipschemeid[5] = glschemeid[5];
		fipschemeid[6] = glschemeid[6];
		fipschemeid[7] = glschemeid[7];
		// Stored positions 8 to 10, 14 and 18 are skipped, and the short form closes these gaps:
		// 11 to 13 go to 8 to 10, 15 to 17 go to 11 to 13, and 19 to 26 go to 14 to 21.
		fipschemeid[8] = glschemeid[11];
		fipschemeid[9] = glschemeid[12];
		fipschemeid[10] = glschemeid[13];
		fipschemeid[11] = glschemeid[15];
		fipschemeid[12] = glschemeid[16];
		fipschemeid[13] = glschemeid[17];
		fipschemeid[14] = glschemeid[19];
		fipschemeid[15] = glschemeid[20];
		fipschemeid[16] = glschemeid[21];
		fipschemeid[17] = glschemeid[22];
		fipschemeid[18] = glschemeid[23];
		fipschemeid[19] = glschemeid[24];
		fipschemeid[20] = glschemeid[25];
		fipschemeid[21] = glschemeid[26];
		StringBuffer fipstr = new StringBuffer();
		for (int i = 0; i < fipschemeid.length; i++) {
			fipstr.append(fipschemeid[i]);
		}
		return fipstr.toString();
	}

	public static String getGLSchemeId(String schemeid) {
		String[] glschemeid = new String[] { "Y", "Y", "Y", "Y", "Y", "Y", "Y",
				"Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y",
				"Y", "Y", "Y", "Y", "Y", "Y", "Y", "Y" };
		// The input needs at least 22 entries; any beyond the 22nd are ignored.
		String[] fipschemeid = schemeid.split("");

		// Undoes the rotation, so short "BCDA" becomes stored "ABCD" again.
		glschemeid[1] = fipschemeid[0];
		glschemeid[2] = fipschemeid[1];
		glschemeid[3] = fipschemeid[2];
		glschemeid[0] = fipschemeid[3];
		glschemeid[4] = fipschemeid[4];
		glschemeid[5] = fipschemeid[5];
		glschemeid[6] = fipschemeid[6];
		glschemeid[7] = fipschemeid[7];
		// Stored positions 8 to 10, 14 and 18 have no source and keep their default "Y". A round
		// trip through getFipSchemeId and back therefore resets those five positions to "Y".
		glschemeid[11] = fipschemeid[8];
		glschemeid[12] = fipschemeid[9];
		glschemeid[13] = fipschemeid[10];
		glschemeid[15] = fipschemeid[11];
		glschemeid[16] = fipschemeid[12];
		glschemeid[17] = fipschemeid[13];
		glschemeid[19] = fipschemeid[14];
		glschemeid[20] = fipschemeid[15];
		glschemeid[21] = fipschemeid[16];
		glschemeid[22] = fipschemeid[17];
		glschemeid[23] = fipschemeid[18];
		glschemeid[24] = fipschemeid[19];
		glschemeid[25] = fipschemeid[20];
		glschemeid[26] = fipschemeid[21];
		StringBuffer glstr = new StringBuffer();
		for (int i = 0; i < glschemeid.length; i++) {
			glstr.append(glschemeid[i]);
		}
		return glstr.toString();
	}
}
