/*
 * Extends the tag observable with editable text content and an evaluate-content flag, and keeps a
 * list of per-line wrappers built from that content. The constructor and setContent both rebuild
 * the list by splitting the content on newlines, so after either call it matches the step's
 * current content. Keys for the content and the flag are handled here before falling back to the
 * tag-level keys.
 */
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.gloop.template.tag.ContainerTagStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.val;

import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

public class ContainerTagStepObservable extends AbstractTagStepObservable<ContainerTagStep> {

  public static final String P_CONTENT = "content";
  public static final String P_EVAL_CONTENT = "evaluateContent";


  /**
   * Rebuilt in place by processContent, so the same list object is kept for the life of the
   * observable.
   */
  @Getter
  private final List<ContainerTagStepContentLine> contentLines;


  public ContainerTagStepObservable(
      final InvokeableObservable<?> parent,
      final ContainerTagStep tagStep)
  {
    super(parent, tagStep);

    contentLines = new ArrayList<>();

    processContent();
  }


  public String getContent() {
    return step.getContent();
  }

  public void setContent(String content) {
    val oldContent = step.getContent();
    step.setContent(content);
    // Lines are rebuilt before the event fires, so listeners that read contentLines see the new
    // text.
    processContent();
    firePropertyChange(P_CONTENT, oldContent, step.getContent());
  }

  public boolean isEvaluateContent() {
    return step.isEvaluateContent();
  }

  public void setEvaluateContent(boolean evaluateContent) {
    val oldEvaluateContent = step.isEvaluateContent();
    step.setEvaluateContent(evaluateContent);
    firePropertyChange(P_EVAL_CONTENT, oldEvaluateContent, step.isEvaluateContent());
  }


  private void processContent() {
    // Null or empty content leaves the list empty. Splitting "a\nb" gives two lines, and
    // String.split drops trailing empty strings, so "a\n" gives only "a". Content with "\r\n"
    // endings leaves a trailing "\r" on each line.
    contentLines.clear();
    if (step.getContent() != null && !step.getContent().isEmpty()) {
      Arrays.asList(step.getContent().split("\n")).forEach(it -> {
        ContainerTagStepContentLine contentLine = new ContainerTagStepContentLine(this, it);
        contentLines.add(contentLine);
      });
    }
  }


  @Override
  public Object getPropertyValue(String propertyName) {
    if (propertyName == null) {
      return super.getPropertyValue(propertyName);
    }
    switch (propertyName) {
    case P_CONTENT:
      return getContent();
    case P_EVAL_CONTENT:
      return isEvaluateContent();
    default:
      return super.getPropertyValue(propertyName);
    }
  }

  @Override
  public boolean setPropertyValue(String propertyName, Object value) {
    if (propertyName == null) {
      return super.setPropertyValue(propertyName, value);
    }
    switch (propertyName) {
    case P_CONTENT:
      // The value must be a String or the cast throws ClassCastException.
      setContent((String) value);
      return true;
    case P_EVAL_CONTENT:
      // The cast unboxes, so the value must be a non-null Boolean; null throws
      // NullPointerException.
      setEvaluateContent((boolean) value);
      return true;
    default:
      return super.setPropertyValue(propertyName, value);
    }
  }


  /**
   * Pairs one line of text with the observable it came from.
   */
  @Getter
  public static class ContainerTagStepContentLine {

    private final ContainerTagStepObservable owner;
    private final String line;

    public ContainerTagStepContentLine(ContainerTagStepObservable owner, String line) {
      this.owner = owner;
      this.line = line;
    }

    @Override
    public int hashCode() {
      // Hash and equality use both owner and line text, so repeated identical lines in one
      // content, as in "x\nx", produce equal elements.
      int result = 1;
      result = 31 * result + (owner == null ? 0 : owner.hashCode());
      return 31 * result + (line == null ? 0 : line.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      ContainerTagStepContentLine other = (ContainerTagStepContentLine) obj;
      if (owner == null) {
        if (other.owner != null) {
          return false;
        }
      } else if (!owner.equals(other.owner)) {
        return false;
      }
      if (line == null) {
        if (other.line != null) {
          return false;
        }
      } else if (!line.equals(other.line)) {
        return false;
      }
      return true;
    }

    @Override
    public String toString() {
      // Printing the owner calls its own toString as well.
      ToStringBuilder b = new ToStringBuilder(this);
      b.add("owner", owner);
      b.add("line", line);
      return b.toString();
    }
  }

}
