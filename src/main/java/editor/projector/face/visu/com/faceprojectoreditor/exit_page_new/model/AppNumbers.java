package editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.model;

/**
 * The comma-separated app numbers of one ads list, e.g. "3,7,12".
 */
public class AppNumbers {

    private String numbers;

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }
}
