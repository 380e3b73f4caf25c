/*
 * Carries a single RepArticleDto alongside the AbstractBaseModel fields; because the class is
 * Serializable, the article is serialized along with it.
 */
package com.beltato.client.model;

import java.io.Serializable;

public class RepArticleModel extends AbstractBaseModel implements
		Serializable
{

	
	private static final long serialVersionUID = -6485312121489424232L;
	
	private RepArticleDto article;

	public RepArticleDto getArticle()
	{
		return article;
	}

	public void setArticle(RepArticleDto article)
	{
		this.article = article;
	}
}
