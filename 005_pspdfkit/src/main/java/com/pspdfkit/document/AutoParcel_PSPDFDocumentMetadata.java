/*
 * Immutable value holder implementing PSPDFDocumentMetadata with eight nullable strings, compared
 * by value and able to travel through an Android Parcel. Instances come either from the
 * package-private constructor or from CREATOR reading a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order (title, author, subject, keywords, creator, producer,
 * creationDate, modDate), or the values land in the wrong fields on the way back.
 */
package com.pspdfkit.document;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

final class AutoParcel_PSPDFDocumentMetadata extends PSPDFDocumentMetadata {
  /**
   * Parcelable looks up this public static CREATOR to rebuild objects; createFromParcel hands off
   * to the private Parcel constructor, and newArray returns an array of nulls of the requested
   * size.
   */
  public static final Parcelable.Creator<AutoParcel_PSPDFDocumentMetadata> CREATOR =
      new Parcelable.Creator<AutoParcel_PSPDFDocumentMetadata>() {
        @Override
        public final AutoParcel_PSPDFDocumentMetadata createFromParcel(Parcel in) {
          return new AutoParcel_PSPDFDocumentMetadata(in);
        }

        @Override
        public final AutoParcel_PSPDFDocumentMetadata[] newArray(int size) {
          return new AutoParcel_PSPDFDocumentMetadata[size];
        }
      };
  /**
   * Given to each readValue call so the Parcel has a loader for any class it has to resolve.
   */
  private static final ClassLoader classLoader = AutoParcel_PSPDFDocumentMetadata.class.getClassLoader();

  private final String title;
  private final String author;
  private final String subject;
  private final String keywords;
  private final String creator;
  private final String producer;
  private final String creationDate;
  private final String modDate;

  /**
   * Stores the references as given with no checks, so any of the eight may be null.
   */
  AutoParcel_PSPDFDocumentMetadata(
      String title,
      String author,
      String subject,
      String keywords,
      String creator,
      String producer,
      String creationDate,
      String modDate) {
    this.title = title;
    this.author = author;
    this.subject = subject;
    this.keywords = keywords;
    this.creator = creator;
    this.producer = producer;
    this.creationDate = creationDate;
    this.modDate = modDate;
  }

  @Override
  @Nullable
  public final String getTitle() {
    return title;
  }

  @Override
  @Nullable
  public final String getAuthor() {
    return author;
  }

  @Override
  @Nullable
  public final String getSubject() {
    return subject;
  }

  @Override
  @Nullable
  public final String getKeywords() {
    return keywords;
  }

  @Override
  @Nullable
  public final String getCreator() {
    return creator;
  }

  @Override
  @Nullable
  public final String getProducer() {
    return producer;
  }

  @Override
  @Nullable
  public final String getCreationDate() {
    return creationDate;
  }

  @Override
  @Nullable
  public final String getModDate() {
    return modDate;
  }

  @Override
  public final String toString() {
    return "PSPDFDocumentMetadata{"
         + "title=" + title + ", "
         + "author=" + author + ", "
         + "subject=" + subject + ", "
         + "keywords=" + keywords + ", "
         + "creator=" + creator + ", "
         + "producer=" + producer + ", "
         + "creationDate=" + creationDate + ", "
         + "modDate=" + modDate
        + "}";
  }

  /**
   * Accepts any PSPDFDocumentMetadata, not only this class, and reads the other side through its
   * getters; a null field matches only a null field.
   */
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PSPDFDocumentMetadata) {
      PSPDFDocumentMetadata that = (PSPDFDocumentMetadata) o;
      return ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
           && ((this.author == null) ? (that.getAuthor() == null) : this.author.equals(that.getAuthor()))
           && ((this.subject == null) ? (that.getSubject() == null) : this.subject.equals(that.getSubject()))
           && ((this.keywords == null) ? (that.getKeywords() == null) : this.keywords.equals(that.getKeywords()))
           && ((this.creator == null) ? (that.getCreator() == null) : this.creator.equals(that.getCreator()))
           && ((this.producer == null) ? (that.getProducer() == null) : this.producer.equals(that.getProducer()))
           && ((this.creationDate == null) ? (that.getCreationDate() == null) : this.creationDate.equals(that.getCreationDate()))
           && ((this.modDate == null) ? (that.getModDate() == null) : this.modDate.equals(that.getModDate()));
    }
    return false;
  }

  /**
   * Each step multiplies by 1000003 and then XORs in one field's hash, with null counting as 0,
   * and int overflow simply wraps. With all fields null, h becomes 1000003 after the first step
   * and is then only multiplied further.
   */
  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (title == null) ? 0 : this.title.hashCode();
    h *= 1000003;
    h ^= (author == null) ? 0 : this.author.hashCode();
    h *= 1000003;
    h ^= (subject == null) ? 0 : this.subject.hashCode();
    h *= 1000003;
    h ^= (keywords == null) ? 0 : this.keywords.hashCode();
    h *= 1000003;
    h ^= (creator == null) ? 0 : this.creator.hashCode();
    h *= 1000003;
    h ^= (producer == null) ? 0 : this.producer.hashCode();
    h *= 1000003;
    h ^= (creationDate == null) ? 0 : this.creationDate.hashCode();
    h *= 1000003;
    h ^= (modDate == null) ? 0 : this.modDate.hashCode();
    return h;
  }

  /**
   * Reads the eight values in exactly the order writeToParcel wrote them; a value of another type
   * in the Parcel fails the String cast with ClassCastException.
   */
  private AutoParcel_PSPDFDocumentMetadata(Parcel in) {
    this(
      (String) in.readValue(classLoader),
      (String) in.readValue(classLoader),
      (String) in.readValue(classLoader),
      (String) in.readValue(classLoader),
      (String) in.readValue(classLoader),
      (String) in.readValue(classLoader),
      (String) in.readValue(classLoader),
      (String) in.readValue(classLoader)
    );
  }

  /**
   * writeValue writes a type tag before each value, so null fields come back as null; flags is not
   * used.
   */
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(title);
    dest.writeValue(author);
    dest.writeValue(subject);
    dest.writeValue(keywords);
    dest.writeValue(creator);
    dest.writeValue(producer);
    dest.writeValue(creationDate);
    dest.writeValue(modDate);
  }

  /**
   * Zero reports that no special objects such as file descriptors are in the Parcel.
   */
  @Override
  public final int describeContents() {
    return 0;
  }
}
